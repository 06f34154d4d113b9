/*
 * Shared helpers for blocking WebView requests by host: blockedHosts holds the host set,
 * isBlockedHost matches a request's host against it, and blockedResponse builds the reply sent in
 * place of the request.
 */
package com.ixdarix.chat.preview.tauri;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import collections.EmptySetHolder;
import collections.MapSizing;
import runtime.Checks;
import text.StringUtil;
import tuples.KeyValue;

final class CustomProtocolHostGuard {
    public static final CustomProtocolHostGuard INSTANCE = new CustomProtocolHostGuard();
    /**
     * Starts as an empty set, so no host is blocked until it is replaced.
     */
    public static volatile Object blockedHosts = EmptySetHolder.INSTANCE;
    public static boolean initialized;

    public CustomProtocolHostGuard() {
    }

    public static boolean isBlockedHost(Set hosts, Uri uri) {
        Checks.checkParameter("hosts", hosts);
        // Worked: host "ABC." is looked up as "abc"; a URI without a host looks up null.
        String host = uri.getHost();
        // Hosts are compared lower-cased and without a trailing dot
        return hosts.contains(host != null ? StringUtil.trimEnd(host.toLowerCase(Locale.ROOT), '.') : null);
    }

    public static WebResourceResponse blockedResponse() {
        KeyValue[] headers = {new KeyValue("Cache-Control", "no-store")};
        int capacity = MapSizing.capacityFor(1);
        HashMap headerMap = new HashMap(capacity);
        KeyValue header = headers[0];
        headerMap.put(header.first, header.second);
        // The reply is a 403 with an empty text body and a no-store header, so the refusal is not
        // cached.
        return new WebResourceResponse("text/plain", null, 403, "Forbidden", headerMap, new ByteArrayInputStream(new byte[0]));
    }
}
