/*
 * One runnable for two jobs picked by kind: kind 2 hands an IPC message (Ipc, source origin,
 * text) to Rust.ipc off the main thread; kind 3 is the profile read's timeout, which settles it
 * with an empty profile if the script has not answered.
 */
package E2;

import android.webkit.WebView;

import com.ixdarix.chat.preview.tauri.Ipc;
import com.ixdarix.chat.preview.tauri.ProfileUpgradeKt;
import com.ixdarix.chat.preview.tauri.Rust;

import kotlin.jvm.internal.Ref;

public final class j implements Runnable {
    public final Object a;
    public final Object b;
    public final Object c;
    public final int kind;

    public j(Object a, Object b, Object c, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 2) {
            Ipc ipc = (Ipc) a;
            Rust.ipc(ipc.webView.getWebViewId(), (String) b, (String) c);
        } else {
            ProfileUpgradeKt.handleProfileResult((Ref.BooleanRef) a, (WebView) b, "null", (androidx.webkit.JavaScriptReplyProxy) c);
        }
    }
}
