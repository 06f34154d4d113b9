/*
 * Remembers recently seen push event ids with their expiry seconds, and record returns false for
 * an id already held. The constructor keeps only UUID-form keys from a stored map; record first
 * prunes entries, then admits a new id and rebuilds the ordered map from its newest 4096 entries.
 */
package com.ixdarix.chat.preview.tauri;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PushLedger {
    public LinkedHashMap seen;

    public PushLedger(Map map) {
        java.util.regex.Pattern pattern = PushPolicy.uuidRegex;
        LinkedHashMap filtered = new LinkedHashMap<>();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            if (PushPolicy.isUuid((String) entry.getKey())) {
                filtered.put(entry.getKey(), entry.getValue());
            }
        }
        List recent = kotlin.collections.CollectionsKt.takeLast(kotlin.collections.CollectionsKt.toList(filtered.entrySet()), 4096);
        int capacity = kotlin.collections.MapsKt.mapCapacity(recent.size());
        int initialCapacity = capacity < 16 ? 16 : capacity;
        LinkedHashMap trimmed = new LinkedHashMap<>(initialCapacity);
        for (Map.Entry entry : (List<Map.Entry>) recent) {
            trimmed.put(entry.getKey(), entry.getValue());
        }
        this.seen = trimmed;
    }

    // Returns true if the event id is new and gets recorded until it expires.
    public final boolean record(String eventId, long expiresAt, long now) {
        LinkedHashMap current = this.seen;
        LinkedHashMap active = new LinkedHashMap<>();
        for (Map.Entry entry : (Set<Map.Entry>) current.entrySet()) {
            long expiry = ((Number) entry.getValue()).longValue();
            // Entries stay only while their expiry is after now and at most 86400 seconds ahead.
            // Example: now 1000 keeps 2000 but drops 1000 and 90000; this pruning is stored even
            // when record returns false.
            if (expiry > now && expiry - now <= 86400L) {
                active.put(entry.getKey(), entry.getValue());
            }
        }
        this.seen = active;
        // Returns false for a non-UUID id, an expiry at or before now, or an id still held;
        // expiresAt is not capped here, but a value more than 86400 seconds ahead is dropped by
        // the next call's pruning.
        if (PushPolicy.isUuid(eventId) && expiresAt > now && !this.seen.containsKey(eventId)) {
            Map existing = this.seen;
            Long expiry = expiresAt;
            kotlin.Pair pair = new kotlin.Pair(eventId, expiry);
            Map updated;
            if (existing.isEmpty()) {
                updated = kotlin.collections.MapsKt.mapOf(pair);
            } else {
                LinkedHashMap copy = new LinkedHashMap<>(existing);
                copy.put(eventId, expiry);
                updated = copy;
            }
            List recent = kotlin.collections.CollectionsKt.takeLast(kotlin.collections.CollectionsKt.toList(updated.entrySet()), 4096);
            int capacity = kotlin.collections.MapsKt.mapCapacity(recent.size());
            int initialCapacity = capacity < 16 ? 16 : capacity;
            LinkedHashMap trimmed = new LinkedHashMap<>(initialCapacity);
            for (Map.Entry entry : (List<Map.Entry>) recent) {
                trimmed.put(entry.getKey(), entry.getValue());
            }
            this.seen = trimmed;
            return true;
        }
        return false;
    }

    public static final class Companion {}
}
