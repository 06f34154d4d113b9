/*
 * AndroidX WebKit's web message listener registration.
 */
package webcompat;

import android.webkit.WebView;

import androidx.webkit.WebViewCompat;

import java.util.Set;

public final class WebMessaging {
    /**
     * Gives frames of the WebView a JavaScript object called name; only frames whose origin
     * matches one of originRules can post messages to listener.
     */
    public static void addListener(WebView webView, String name, Set<String> originRules, WebViewCompat.WebMessageListener listener) {
        WebViewCompat.addWebMessageListener(webView, name, originRules, listener);
    }
}
