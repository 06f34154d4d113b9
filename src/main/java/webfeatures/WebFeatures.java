/*
 * AndroidX WebKit's feature check.
 */
package webfeatures;

import androidx.webkit.WebViewFeature;

public final class WebFeatures {
    /**
     * Tells whether the installed WebView supports the named feature, such as
     * WEB_MESSAGE_LISTENER.
     */
    public static boolean isSupported(String feature) {
        return WebViewFeature.isFeatureSupported(feature);
    }
}
