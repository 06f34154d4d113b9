/*
 * Checks that CustomProtocolHostGuard.blockServiceWorkers registers a service worker client that
 * refuses requests to the listed hosts. A shadow controller copies whatever client the guard
 * registers into a static field. The test then calls that client directly with hand-built
 * requests. It expects a 403 answer for a listed host and null for any other host, which lets that
 * request go through.
 */
package com.ixdarix.chat.preview.tauri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceWorkerGuardTest.Controllers.class)
public class ServiceWorkerGuardTest {
    /**
     * Written by the shadow controller on each setServiceWorkerClient call, so tests read it only
     * after blockServiceWorkers has run.
     */
    static ServiceWorkerClient client;

    /** Robolectric's WebView has no ServiceWorkerController: this one keeps the client it is given. */
    @Implements(ServiceWorkerController.class)
    public static class Controllers {
        @Implementation
        protected static ServiceWorkerController getInstance() {
            // A new controller comes back on every call, but each one writes the same static
            // field, so the last client registered is the one tests see.
            return new ServiceWorkerController() {
                @Override
                public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
                    return null;
                }

                @Override
                public void setServiceWorkerClient(ServiceWorkerClient given) {
                    client = given;
                }
            };
        }
    }

    /**
     * A minimal GET request with no headers that is not for the main frame; only the URL varies
     * between calls.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void serviceWorkerRequestsToBlockedHostsGetA403() {
        // The listed host differs from the requested one in letter case, and the request is still
        // refused, so host matching ignores case.
        CustomProtocolHostGuard.blockServiceWorkers(Set.of("Tauri.Localhost."));
        WebResourceResponse refused = client.shouldInterceptRequest(request("https://TAURI.localhost./sw.js"));
        assertEquals(403, refused.getStatusCode());
        assertEquals("no-store", refused.getResponseHeaders().get("Cache-Control"));
        assertNull(client.shouldInterceptRequest(request("https://example.org/sw.js")));
        // After a second call listing only example.org, that host is refused and tauri.localhost
        // goes through.
        CustomProtocolHostGuard.blockServiceWorkers(Set.of("example.org"));
        assertEquals(403, client.shouldInterceptRequest(request("https://example.org/sw.js")).getStatusCode());
        assertNull(client.shouldInterceptRequest(request("https://tauri.localhost/sw.js")));
    }
}
