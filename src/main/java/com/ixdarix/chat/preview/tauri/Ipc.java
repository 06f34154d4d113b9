/*
 * Bridges messages from the web page to native code: the constructor registers an "ipc" endpoint
 * on the web view, and postMessage forwards each message together with the view's id and the
 * client's current URL.
 */
package com.ixdarix.chat.preview.tauri;

import android.webkit.JavascriptInterface;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import runtime.Checks;
import sets.SetFactory;
import webcompat.WebMessaging;
import webfeatures.WebFeatures;

public final class Ipc {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final RustWebView webView;
    public final RustWebViewClient webViewClient;

    public Ipc(RustWebView webView, RustWebViewClient webViewClient) {
        Checks.checkParameter("webView", webView);
        Checks.checkParameter("webViewClient", webViewClient);
        this.webView = webView;
        this.webViewClient = webViewClient;
        // The web message listener is used when supported and is given the "*" origin rule;
        // otherwise this object itself is exposed to JavaScript as ipc.
        if (WebFeatures.isSupported("WEB_MESSAGE_LISTENER")) {
            WebMessaging.addListener(webView, "ipc", SetFactory.of("*"), new NativePushListener(this));
        } else {
            webView.addJavascriptInterface(this, "ipc");
        }
    }

    @JavascriptInterface
    public final void postMessage(String message) {
        // Null messages are dropped.
        if (message != null) {
            Rust.ipc(this.webView.getWebViewId(), this.webViewClient.currentUrl, message);
        }
    }

    public static final class Companion {
    }
}
