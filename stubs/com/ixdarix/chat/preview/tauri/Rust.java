/*
 * Stand-in for the app's native core, whose library can't be had here. It keeps what it is
 * told (IPC messages, evaluation results, first activity creation) and, when a view is made,
 * asks it to load the app's page through WebViewLoadRunnable.
 */
package com.ixdarix.chat.preview.tauri;

import java.util.ArrayList;
import java.util.List;

public final class Rust {
    public static final String START_URL = "https://tauri.localhost/";
    public static final List<String> received = new ArrayList<>();
    public static int firstActivityCreates;

    public static synchronized void ipc(String webViewId, String url, String message) {
        received.add("ipc " + webViewId + " " + url + " " + message);
    }

    public static synchronized void onEval(String key, int id, String result) {
        received.add("eval " + key + " " + id + " " + result);
    }

    public static synchronized void onFirstActivityCreate() {
        firstActivityCreates++;
    }

    public static synchronized void onFirstActivityCreateWry() {
        received.add("activity created");
    }

    public static void onWebViewCreate(RustWebView webView) {
        webView.post(new WebViewLoadRunnable(webView, START_URL, 0));
    }
}
