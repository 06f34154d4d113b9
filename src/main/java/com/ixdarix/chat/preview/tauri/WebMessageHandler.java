/*
 * AndroidX WebKit's WebMessageListener for handlers that throw checked exceptions: handleMessage
 * answers each message, and a checked failure is rethrown unchecked.
 */
package com.ixdarix.chat.preview.tauri;

import android.net.Uri;
import android.webkit.WebView;

import androidx.webkit.JavaScriptReplyProxy;
import androidx.webkit.WebMessageCompat;
import androidx.webkit.WebViewCompat;

public interface WebMessageHandler extends WebViewCompat.WebMessageListener {
    void handleMessage(WebView view, WebMessageCompat message, Uri sourceOrigin, boolean isMainFrame, JavaScriptReplyProxy replyProxy) throws Exception;

    @Override
    default void onPostMessage(WebView view, WebMessageCompat message, Uri sourceOrigin, boolean isMainFrame, JavaScriptReplyProxy replyProxy) {
        try {
            handleMessage(view, message, sourceOrigin, isMainFrame, replyProxy);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
