/*
 * Shared helpers for blocking WebView requests by host: blockedHosts holds the host set,
 * isBlockedHost matches a request's host against it, and blockedResponse builds the reply sent in
 * place of the request.
 */
package com.ixdarix.chat.preview.tauri;

import android.net.Uri;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import runtime.Checks;
import kotlin.Pair;
import kotlin.collections.EmptySet;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

final class CustomProtocolHostGuard {
    public static final CustomProtocolHostGuard INSTANCE = new CustomProtocolHostGuard();
    /**
     * Starts as an empty set, so no host is blocked until it is replaced.
     */
    public static volatile Object blockedHosts = EmptySet.INSTANCE;
    public static boolean initialized;

    public CustomProtocolHostGuard() {
    }

    public static boolean isBlockedHost(Set hosts, Uri uri) {
        Checks.checkParameter("hosts", hosts);
        // Host "ABC." is looked up as "abc"; a URI without a host looks up null.
        String host = uri.getHost();
        // Hosts are compared lower-cased and without a trailing dot
        return hosts.contains(host != null ? StringsKt.trimEnd(host.toLowerCase(Locale.ROOT), new char[]{'.'}) : null);
    }

    // Service workers' requests don't pass the view's client: the guard answers those of the
    // given hosts (made lower-case, without a trailing dot) with blockedResponse.
    public static synchronized void blockServiceWorkers(Set<String> hosts) {
        HashSet<String> normalized = new HashSet<>();
        for (String host : hosts) {
            normalized.add(StringsKt.trimEnd(host.toLowerCase(Locale.ROOT), new char[]{'.'}));
        }
        blockedHosts = normalized;
        if (initialized) {
            return;
        }
        initialized = true;
        ServiceWorkerController.getInstance().setServiceWorkerClient(new ServiceWorkerClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
                return ServiceWorkerRequestFilter.intercept(request);
            }
        });
    }

    public static WebResourceResponse blockedResponse() {
        Pair[] headers = {new Pair("Cache-Control", "no-store")};
        int capacity = MapsKt.mapCapacity(1);
        HashMap headerMap = new HashMap(capacity);
        Pair header = headers[0];
        headerMap.put(header.getFirst(), header.getSecond());
        // The reply is a 403 with an empty text body and a no-store header, so the refusal is not
        // cached.
        return new WebResourceResponse("text/plain", null, 403, "Forbidden", headerMap, new ByteArrayInputStream(new byte[0]));
    }
}
