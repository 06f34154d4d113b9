/*
 * Holds a decoded push notification, checks it against the local PushBinding, and flattens it to
 * string pairs with snake_case keys.
 */
package com.ixdarix.chat.preview.tauri

internal data class PushPayload(
    @JvmField val kind: String,
    @JvmField val eventId: String,
    @JvmField val accountId: String,
    @JvmField val installationId: String,
    @JvmField val conversationId: String?,
    @JvmField val channelId: String?,
    @JvmField val messageId: String?,
    @JvmField val expiresAt: Long,
    @JvmField val sentAt: Long,
    @JvmField val ttl: Int,
) {
    fun isValidFor(binding: PushBinding, now: Long): Boolean {
        if (!binding.enabled || binding.accountId != accountId || binding.installationId != installationId || expiresAt <= now) return false
        // With now 1000 and expiresAt 1100, an incoming_call is rejected because 100 exceeds 45,
        // while any other kind passes.
        return expiresAt - now <= if (kind == "incoming_call") 45L else 86_400L
    }

    /**
     * Null ids are omitted, and sentAt and ttl are never exported.
     */
    fun toMap(): Map<String, String> = buildMap(8) {
        put("kind", kind)
        put("event_id", eventId)
        put("account_id", accountId)
        put("installation_id", installationId)
        put("expires_at", expiresAt.toString())
        conversationId?.let { put("conversation_id", it) }
        channelId?.let { put("channel_id", it) }
        messageId?.let { put("message_id", it) }
    }
}
