/*
 * The WebView that shows the app's page; key and id name it to the native core.
 */
package com.ixdarix.chat.preview.tauri;

import android.content.Context;
import android.webkit.WebView;

public final class RustWebView extends WebView {
    public final String key;

    public RustWebView(Context context, String key) {
        super(context);
        this.key = key;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    public final String getWebViewId() {
        return key;
    }

    public final void evalScript(int callbackId, String script) {
        evaluateJavascript(script, new EvalResultCallback(this, callbackId));
    }
}
