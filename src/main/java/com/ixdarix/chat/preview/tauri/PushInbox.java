/*
 * Keeps the list of posted push notices and at most one payload waiting to be opened. add replaces
 * a notice sharing the new nonce and reports which old notices fell out; open moves a notice's
 * payload into openPayload when it is still valid.
 */
package com.ixdarix.chat.preview.tauri;

import java.util.ArrayList;
import java.util.List;

public final class PushInbox {
    public List notices;
    public PushPayload openPayload;

    public PushInbox() {
        this(kotlin.collections.CollectionsKt.emptyList(), null);
    }

    // Adds a notice, drops expired ones and returns the notices that were removed.
    public final ArrayList add(PushNotice notice, long now) {
        Iterable previous = this.notices;
        ArrayList kept = new ArrayList<>();
        for (Object item : previous) {
            PushNotice existing = (PushNotice) item;
            // Entries with expiresAt at or before now, or with the new notice's nonce, are
            // dropped; the new notice itself is appended unchecked. Example: now 100, old A
            // expiring 90 and B with nonce X expiring 200; adding nonce X leaves [new] and returns
            // [A, B].
            if (existing.payload.expiresAt > now && !existing.nonce.equals(notice.nonce)) {
                kept.add(item);
            }
        }
        ArrayList updated = new ArrayList<>(kept.size() + 1);
        updated.addAll(kept);
        updated.add(notice);
        this.notices = kotlin.collections.CollectionsKt.takeLast(updated, 16);
        ArrayList removed = new ArrayList<>();
        // Removal is judged against the final notices list, so anything the list after takeLast no
        // longer holds is reported too.
        for (Object item : previous) {
            PushNotice existing = (PushNotice) item;
            if (!this.notices.contains(existing)) {
                removed.add(item);
            }
        }
        return removed;
    }

    // Removes the notice with the given nonce and keeps its payload as the one to open if still valid.
    public final void open(String nonce, PushBinding binding, long now) {
        Object found = null;
        for (Object item : this.notices) {
            if (((PushNotice) item).nonce.equals(nonce)) {
                found = item;
                break;
            }
        }
        PushNotice notice = (PushNotice) found;
        if (notice != null) {
            PushPayload payload = notice.payload;
            Iterable current = this.notices;
            ArrayList remaining = new ArrayList<>();
            for (Object item : current) {
                if (!((PushNotice) item).nonce.equals(nonce)) {
                    remaining.add(item);
                }
            }
            this.notices = remaining;
            // When no notice has the nonce, or its payload is no longer valid, openPayload keeps
            // its previous value.
            if (payload.isValidFor(binding, now)) {
                this.openPayload = payload;
                return;
            }
        }
    }

    public PushInbox(List list, PushPayload openPayload) {
        notices = kotlin.collections.CollectionsKt.takeLast(list, 16);
        this.openPayload = openPayload;
    }

    public static final class Companion {}
}
