/*
 * Checks raw push data before anything is shown or stored. parsePayload accepts a payload only
 * when the binding is enabled, every key is known, ids are lowercase UUIDs matching the binding,
 * and the sent, expiry and ttl seconds fit a kind-dependent window; any failed check returns null.
 */
package com.ixdarix.chat.preview.tauri;

import java.util.HashMap;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

public final class PushPolicy {
    public static final Pattern uuidRegex = Pattern.compile("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");
    public static final Set allowedKeys = kotlin.collections.SetsKt.setOf(new String[]{"kind", "event_id", "account_id", "installation_id", "expires_at",
            "conversation_id", "channel_id", "message_id"});

    // Validates the push fields against the binding and time limits; returns null when anything is off.
    public static PushPayload parsePayload(HashMap map, PushBinding binding, long now, long sentAt, int ttl) {
        String accountId = binding.accountId;
        // A disabled binding or one with no account id rejects every payload.
        if (binding.enabled && accountId != null) {
            Set keys = map.keySet();
            for (Object key : keys) {
                if (!allowedKeys.contains(key)) {
                    return null;
                }
            }
            String kind = (String) map.get("kind");
            if (kind != null
                    && kotlin.collections.SetsKt.setOf(new String[]{"direct_message", "channel_message", "incoming_call"}).contains(kind)) {
                // A missing id is tested as an empty string, which fails the UUID pattern.
                for (Object field : kotlin.collections.CollectionsKt.listOf(new String[]{"event_id", "account_id", "installation_id"})) {
                    String value = (String) map.get((String) field);
                    if (!isUuid(value != null ? value : "")) {
                        return null;
                    }
                }
                if (Intrinsics.areEqual(map.get("account_id"), accountId) && Intrinsics.areEqual(map.get("installation_id"), binding.installationId)) {
                    String conversationId = (String) map.get("conversation_id");
                    String channelId = (String) map.get("channel_id");
                    // Channel messages need a UUID channel_id and no conversation_id; the other
                    // two kinds need the reverse.
                    if (kind.equals("channel_message")
                            ? conversationId == null && isUuid(channelId != null ? channelId : "")
                            : channelId == null && isUuid(conversationId != null ? conversationId : "")) {
                        String messageId = (String) map.get("message_id");
                        if (messageId != null && !isUuid(messageId)) {
                            return null;
                        }
                        // expires_at is required and must be 1 to 12 digits; a null from toLongOrNull
                        // also rejects the payload.
                        String expiresText = (String) map.get("expires_at");
                        if (expiresText != null) {
                            Pattern pattern = Pattern.compile("[0-9]{1,12}");
                            if (pattern.matcher(expiresText).matches()) {
                                Long expiresValue = kotlin.text.StringsKt.toLongOrNull(expiresText);
                                if (expiresValue != null) {
                                    long expiresAt = expiresValue;
                                    long maxAge;
                                    // Calls get a 45-second window, messages 86400 seconds.
                                    if (kind.equals("incoming_call")) {
                                        maxAge = 45L;
                                    } else {
                                        maxAge = 86400L;
                                    }
                                    if (now >= 0L) {
                                        long limit = ttl;
                                        // Example: a call with now 1000, sentAt 990, ttl 30 and
                                        // expiresAt 1015 passes, since 990 lies within 60 seconds
                                        // ahead and 45 behind, and 1015 is 15 after now and 25
                                        // after sentAt; expiresAt 1025 fails because 35 exceeds
                                        // ttl.
                                        if (1L <= limit && limit <= maxAge && sentAt > 0L && sentAt <= now + 60
                                                && sentAt >= now - maxAge && expiresAt > now && expiresAt - now <= maxAge
                                                && expiresAt > sentAt && expiresAt - sentAt <= limit) {
                                            return new PushPayload(kind, (String) kotlin.collections.MapsKt.getValue(map, "event_id"),
                                                    (String) kotlin.collections.MapsKt.getValue(map, "account_id"),
                                                    (String) kotlin.collections.MapsKt.getValue(map, "installation_id"), conversationId, channelId,
                                                    messageId, expiresAt, sentAt, ttl);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Matches the whole string against the lowercase pattern, so uppercase hex or surrounding text
     * fails.
     */
    public static boolean isUuid(String value) {
        Pattern pattern = PushPolicy.uuidRegex;
        return pattern.matcher(value).matches();
    }
}
