/*
 * NativePush's saved state: the binding, the FCM token and its flags, the ledger of seen event
 * ids and the inbox of posted notices. save writes it all as JSON into the "ixdarix_push"
 * preferences, and the constructor reads it back.
 */
package com.ixdarix.chat.preview.tauri;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The constructor parses the single "state" string into the fields, falling back to defaults for
 * anything missing or malformed. save rebuilds that whole string from every field, so any change
 * to a field lasts only once save runs. reset swaps in a new binding and empties the token, ledger
 * and inbox. NativePush reads and writes these fields directly.
 */
public final class PushStorage {
    public final SharedPreferences prefs;
    public PushBinding binding;
    public PushLedger dedupe;
    public PushInbox inbox;
    public String token;
    public boolean tokenStale;
    public boolean deletePending;

    public PushStorage(Context context) {
        prefs = context.getSharedPreferences("ixdarix_push", 0);
        JSONObject state;
        try {
            // A missing or unparsable string leaves an empty object, so every field takes its
            // default and a corrupt save loses all state instead of failing.
            state = new JSONObject(prefs.getString("state", "{}"));
        } catch (Exception e) {
            state = new JSONObject();
        }
        JSONObject saved = state.optJSONObject("binding");
        if (saved != null) {
            // Only the enabled bit is kept as a flag. isNull is true for a missing or JSON-null
            // accountId, so both load as null.
            binding = new PushBinding(saved.optBoolean("enabled") ? 1 : 0, saved.optString("installationId"), saved.isNull("accountId") ? null : saved.optString("accountId"));
            binding.endpoint = saved.isNull("endpoint") ? null : saved.optString("endpoint");
        } else {
            // 0x6 leaves bit 1 clear, so a first run gets a new random installation id with push
            // disabled and no account.
            binding = new PushBinding(0x6, UUID.randomUUID().toString(), null);
        }
        // As with accountId, a missing key loads as null, not as an empty string.
        token = state.isNull("token") ? null : state.optString("token");
        tokenStale = state.optBoolean("tokenStale");
        deletePending = state.optBoolean("deletePending");
        // Each ledger key keeps its long value; optLong turns a non-numeric value into 0.
        HashMap seen = new HashMap<>();
        JSONObject ledger = state.optJSONObject("dedupe");
        if (ledger != null) {
            for (Iterator<String> keys = ledger.keys(); keys.hasNext(); ) {
                String key = keys.next();
                seen.put(key, ledger.optLong(key));
            }
        }
        dedupe = new PushLedger(seen);
        ArrayList notices = new ArrayList<>();
        JSONArray saveNotices = state.optJSONArray("notices");
        // A missing array skips the loop, and notices without a payload are dropped.
        for (int i = 0; saveNotices != null && i < saveNotices.length(); i++) {
            JSONObject notice = saveNotices.optJSONObject(i);
            PushPayload payload = readPayload(notice.optJSONObject("payload"));
            if (payload != null) {
                notices.add(new PushNotice(notice.optString("nonce"), payload));
            }
        }
        inbox = new PushInbox(notices, readPayload(state.optJSONObject("openPayload")));
    }

    // Replaces the binding with a new one and forgets what belonged to the old one; deleteToken
    // asks for the old FCM token to be deleted.
    public final void reset(PushBinding binding, boolean deleteToken) {
        this.binding = binding;
        this.token = null;
        this.tokenStale = false;
        // deletePending stays set: once true, it survives later resets made with deleteToken
        // false.
        this.deletePending = this.deletePending || deleteToken;
        // The token, ledger and inbox belonged to the old binding, so they start empty, and the
        // null token makes NativePush request a new one.
        this.dedupe = new PushLedger(new HashMap<>());
        this.inbox = new PushInbox();
        save();
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so
     * readers in the same process see the new state immediately.
     */
    public final void save() {
        try {
            JSONObject state = new JSONObject();
            state.put("binding", new JSONObject().put("enabled", binding.enabled).put("installationId", binding.installationId)
                    .put("accountId", binding.accountId != null ? binding.accountId : JSONObject.NULL)
                    .put("endpoint", binding.endpoint != null ? binding.endpoint : JSONObject.NULL));
            state.put("token", token != null ? token : JSONObject.NULL);
            state.put("tokenStale", tokenStale).put("deletePending", deletePending);
            state.put("dedupe", new JSONObject(dedupe.seen));
            JSONArray notices = new JSONArray();
            for (Object item : inbox.notices) {
                PushNotice notice = (PushNotice) item;
                notices.put(new JSONObject().put("nonce", notice.nonce).put("payload", writePayload(notice.payload)));
            }
            state.put("notices", notices);
            // openPayload is left out when null, and optJSONObject then gives null again on load.
            if (inbox.openPayload != null) {
                state.put("openPayload", writePayload(inbox.openPayload));
            }
            prefs.edit().putString("state", state.toString()).apply();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject writePayload(PushPayload payload) throws org.json.JSONException {
        // sent_at and ttl are added on top of toMap so readPayload can restore them.
        return new JSONObject(payload.toMap()).put("sent_at", payload.sentAt).put("ttl", payload.ttl);
    }

    private static PushPayload readPayload(JSONObject json) {
        if (json == null) {
            return null;
        }
        // The optional ids load as null only when their key is absent; numeric fields default to
        // 0.
        return new PushPayload(json.optString("kind"), json.optString("event_id"), json.optString("account_id"), json.optString("installation_id"),
                json.has("conversation_id") ? json.optString("conversation_id") : null, json.has("channel_id") ? json.optString("channel_id") : null,
                json.has("message_id") ? json.optString("message_id") : null, json.optLong("expires_at"), json.optLong("sent_at"), json.optInt("ttl"));
    }

    public static final class Companion {
        // FCM tokens are long URL-safe strings; anything else is not stored.
        public static boolean isValidToken(String token) {
            // For example, a 40-character string of letters, digits, '_', ':' and '-' passes,
            // while a 31-character string, or any string containing '.' or '=', fails.
            return token.length() >= 32 && token.length() <= 4096 && token.matches("[A-Za-z0-9_:\\-]+");
        }
    }
}
