/*
 * Request filter that answers blocked hosts with the guard's 403 response and returns null for
 * every other request.
 */
package com.ixdarix.chat.preview.tauri;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.util.Set;

import runtime.Checks;

public final class ServiceWorkerRequestFilter {
    public static WebResourceResponse intercept(WebResourceRequest request) {
        Checks.checkParameter("request", request);
        // The volatile set is read once per call, so each request is checked against a single set.
        Object blockedHosts = CustomProtocolHostGuard.blockedHosts;
        Uri url = request.getUrl();
        Checks.checkValue("getUrl(...)", url);
        if (CustomProtocolHostGuard.isBlockedHost((Set) blockedHosts, url)) {
            return CustomProtocolHostGuard.blockedResponse();
        }
        return null;
    }
}
