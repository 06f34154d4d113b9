/*
 * One runnable for two jobs picked by kind: kind 2 hands an IPC message (Ipc, source origin,
 * text) to Rust.ipc off the main thread; kind 3 is the profile read's timeout, which settles it
 * with an empty profile if the script has not answered.
 */
package com.ixdarix.chat.preview.tauri;

import android.webkit.WebView;

import kotlin.jvm.internal.Ref;

public final class DeferredWebTask implements Runnable {
    public final Object a;
    public final Object b;
    public final Object c;
    public final int kind;

    public DeferredWebTask(Object a, Object b, Object c, int kind) {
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
