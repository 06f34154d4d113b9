/*
 * Handles push events for the app. onMessageReceived decodes data-only messages and drops
 * duplicates. While no activity is started, it posts a system notification and cancels any
 * notifications pushed out of the stored list. onNewToken decides whether a new token can be
 * synced directly or the stored token must be cleared first. Both hold the lock of the object from
 * NativePush.Companion.getInstance, so their changes to its storage and sync state do not
 * interleave.
 */
package com.ixdarix.chat.preview.tauri;

import android.app.Application;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.UUID;

import runtime.Checks;

public final class ChatMessagingService extends FirebaseMessagingService {
    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void onMessageReceived(RemoteMessage message) {
        boolean inForeground;
        NativePush push = NativePush.Companion.getInstance(this);
        Application application = getApplication();
        // Foreground state is read before the lock is taken; if the application is not a
        // ChatApplication, the message is treated as background.
        ChatApplication chatApplication = application instanceof ChatApplication ? (ChatApplication) application : null;
        if (chatApplication != null && chatApplication.startedActivityCount > 0) {
            inForeground = true;
        } else {
            inForeground = false;
        }
        synchronized (push) {
            // Messages carrying a notification part are skipped, and so is everything while push
            // is disabled.
            if (message.getNotification() != null || !push.isEnabled()) {
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            long millisPerSecond = 1000;
            // Times are passed in whole seconds: a sent time of 1700000123456 ms becomes
            // 1700000123.
            long nowSeconds = currentTimeMillis / millisPerSecond;
            PushPayload payload = PushPolicy.parsePayload(new java.util.HashMap(message.getData()), push.storage.binding, nowSeconds, message.getSentTime() / millisPerSecond, message.getTtl());
            if (payload == null) {
                return;
            }
            // The dedupe record is saved even when no notification follows, so a redelivered event
            // id is rejected later.
            if (!push.storage.dedupe.record(payload.eventId, payload.expiresAt, nowSeconds)) {
                return;
            }
            push.storage.save();
            // Only show a system notification while no activity is visible
            if (!inForeground && push.canNotify() && push.notifications.isEnabled(payload.kind)) {
                String noticeId = UUID.randomUUID().toString();
                Checks.checkValue("toString(...)", noticeId);
                PushNotice notice = new PushNotice(noticeId, payload);
                // add may evict older notices; the system notification of each evicted notice is
                // cancelled by its tag and id 0 before the list is saved and the new notice shown.
                ArrayList evicted = push.storage.inbox.add(notice, nowSeconds);
                int size = evicted.size();
                int index = 0;
                while (index < size) {
                    Object item = evicted.get(index);
                    index++;
                    PushNotice oldNotice = (PushNotice) item;
                    PushNotifications notifications = push.notifications;
                    String eventId = oldNotice.payload.eventId;
                    notifications.manager.cancel("ixdarix-push:".concat(eventId), 0);
                }
                push.storage.save();
                push.notifications.show(notice);
            }
        }
    }

    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void onNewToken(String token) {
        Checks.checkParameter("token", token);
        NativePush push = NativePush.Companion.getInstance(this);
        synchronized (push) {
            if (!PushStorage.Companion.isValidToken(token)) {
                return;
            }
            PushStorage storage = push.storage;
            PushBinding binding = storage.binding;
            // With an active binding, an endpoint, a token not marked stale and notifications
            // allowed, an identical token that is already synced needs nothing; any other token
            // resets the sync state and refreshes.
            if (binding.active && binding.endpoint != null && !storage.tokenStale && push.canNotify()) {
                if (token.equals(push.storage.token) && push.tokenSynced) {
                    return;
                }
                push.tokenSynced = false;
                push.lastSyncAt = 0L;
                push.refreshToken();
                return;
            }
            // Otherwise the stored token is dropped and marked stale before the refresh.
            storage.token = null;
            storage.tokenStale = true;
            storage.save();
            push.tokenSynced = false;
            push.lastSyncAt = 0L;
            push.refreshToken();
        }
    }
}
