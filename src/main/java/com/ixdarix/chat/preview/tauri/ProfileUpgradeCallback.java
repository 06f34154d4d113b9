/*
 * Passes a JavaScript evaluation result to ProfileUpgradeKt.handleProfileResult, together with the
 * shared state, WebView and reply proxy fixed at construction. The value is cast to String, so a
 * value of another type fails at the cast.
 */
package com.ixdarix.chat.preview.tauri;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import kotlin.jvm.internal.Ref;

public final class ProfileUpgradeCallback implements ValueCallback {
    public final Ref.BooleanRef state;
    public final WebView webView;
    public final androidx.webkit.JavaScriptReplyProxy proxy;

    public ProfileUpgradeCallback(Ref.BooleanRef state, WebView webView, androidx.webkit.JavaScriptReplyProxy proxy) {
        this.state = state;
        this.webView = webView;
        this.proxy = proxy;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        String it = (String) obj;
        ProfileUpgradeKt.handleProfileResult(state, webView, it, proxy);
    }
}
