/*
 * Posts and cancels system notifications for validated push payloads. Each notice picks a channel
 * by kind, is posted only while that channel is enabled and the payload still has time left, and
 * is tagged with its event id so PushBridge and cancelAll can remove it later. Tapping it reopens
 * MainActivity with the nonce in an OPEN_PUSH intent.
 */
package com.ixdarix.chat.preview.tauri;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;

public final class PushNotifications {
    public final Context context;
    public final NotificationManager manager;

    public PushNotifications(Context context) {
        this.context = context;
        manager = context.getSystemService(NotificationManager.class);
    }

    public final boolean isEnabled(String kind) {
        NotificationManager manager = this.manager;
        // True only when app notifications are on and the kind's channel exists with a nonzero
        // importance; a missing channel counts as importance 0 and reports disabled. Incoming
        // calls use the calls channel, every other kind the messages channel.
        if (manager.areNotificationsEnabled()) {
            NotificationChannel notificationChannel = manager.getNotificationChannel(kind.equals("incoming_call")
                    ? "ixdarix-push-calls-v1" : "ixdarix-push-messages-v1");
            if ((notificationChannel != null ? notificationChannel.getImportance() : 0) != 0) {
                return true;
            }
        }
        return false;
    }

    public final void cancelAll() {
        NotificationManager manager = this.manager;
        StatusBarNotification[] activeNotifications = manager.getActiveNotifications();
        // Matching notifications are gathered first and cancelled in a second pass, each by its
        // own tag and id; the untagged id 4200 is cancelled separately.
        ArrayList list = new ArrayList<>();
        for (StatusBarNotification notification : activeNotifications) {
            String tag = notification.getTag();
            if (tag != null && tag.startsWith("ixdarix-push:")) {
                list.add(notification);
            }
        }
        for (Object item : list) {
            StatusBarNotification notification = (StatusBarNotification) item;
            manager.cancel(notification.getTag(), notification.getId());
        }
        manager.cancel(4200);
    }

    public final void show(PushNotice notice) {
        String nonce = notice.nonce;
        PushPayload payload = notice.payload;
        String kind = payload.kind;
        if (isEnabled(kind)) {
            // Milliseconds left until the payload expires.
            long timeout = payload.expiresAt * 1000 - System.currentTimeMillis();
            // expiresAt is in seconds, hence the factor 1000. Example: expiresAt 1000 at clock
            // 999500 ms leaves 500 ms; an already expired payload posts nothing.
            if (timeout > 0L) {
                Context context = this.context;
                // Putting the nonce in the data URI makes each intent distinct under
                // Intent.filterEquals, so PendingIntents built with the same request code 0 stay
                // separate for different notices.
                Intent intent = new Intent(context, MainActivity.class)
                        .setAction("com.ixdarix.chat.preview.tauri.OPEN_PUSH")
                        .setData(Uri.parse("samplemessenger-push://open/".concat(nonce))).putExtra("push_nonce", nonce)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                boolean isCall = kind.equals("incoming_call");
                androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(context,
                        kind.equals("incoming_call") ? "ixdarix-push-calls-v1" : "ixdarix-push-messages-v1");
                builder.setSmallIcon(R.drawable.ic_notification);
                builder.setContentTitle("Sample Messenger");
                builder.setContentText(isCall
                        ? "\u0412\u0445\u043e\u0434\u044f\u0449\u0438\u0439 \u0437\u0432\u043e\u043d\u043e\u043a. \u041e\u0442\u043a\u0440\u043e\u0439\u0442\u0435 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435."
                        : "\u041d\u043e\u0432\u043e\u0435 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435. \u041e\u0442\u043a\u0440\u043e\u0439\u0442\u0435 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435.");
                builder.setCategory(isCall ? "call" : "msg");
                builder.setVisibility(0);
                builder.setContentIntent(pendingIntent);
                builder.setAutoCancel(true);
                builder.setOnlyAlertOnce(true);
                builder.setTimeoutAfter(timeout);
                Notification notification = builder.build();
                try {
                    // The tag ixdarix-push: plus the event id, with id 0, is what
                    // handleOpenIntent cancels by and what cancelAll filters on; posting the same
                    // event again replaces the earlier notification.
                    this.manager.notify("ixdarix-push:" + payload.eventId, 0, notification);
                } catch (SecurityException e) {
                    // Posting is skipped when the notification permission is missing.
                }
            }
        }
    }

    public static final class Companion {}
}
