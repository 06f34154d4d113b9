/*
 * Keeps the URL of the page being loaded, which Ipc passes on with each message.
 */
package com.ixdarix.chat.preview.tauri;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class RustWebViewClient extends WebViewClient {
    // The origins each view visits, under the view's key, with their count (in memory).
    public static final storage.MutableStorage visitedOrigins = new storage.MutableStorage();
    public volatile String currentUrl = "about:blank";

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        currentUrl = url;
        android.net.Uri uri = android.net.Uri.parse(url);
        if (uri.getHost() != null && view instanceof RustWebView) {
            String key = ((RustWebView) view).key;
            synchronized (visitedOrigins) {
                new GeolocationOrStorageHandler(null, uri.getScheme() + "://" + uri.getAuthority(), key, helpers.StorageHelper.stringSetKey(key)).accept(visitedOrigins);
            }
        }
    }
}
