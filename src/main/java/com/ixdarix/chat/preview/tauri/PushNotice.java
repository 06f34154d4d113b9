/*
 * Pairs a notification nonce with its validated push payload. equals compares both fields and
 * hashCode mixes their hashes with multiplier 31, so the contains check in PushInbox.add treats
 * two notices alike only when nonce and payload both match.
 */
package com.ixdarix.chat.preview.tauri;

import kotlin.jvm.internal.Intrinsics;

public final class PushNotice {
    public final String nonce;
    public final PushPayload payload;

    public PushNotice(String nonce, PushPayload payload) {
        this.nonce = nonce;
        this.payload = payload;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PushNotice)) {
            return false;
        }
        PushNotice notice = (PushNotice) o;
        if (!Intrinsics.areEqual(nonce, notice.nonce)) {
            return false;
        }
        if (!Intrinsics.areEqual(payload, notice.payload)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int i = nonce.hashCode() * 31;
        return payload.hashCode() + i;
    }

    @Override
    public final String toString() {
        return "PushNotice(nonce=" + nonce + ", payload=" + payload + ")";
    }
}
