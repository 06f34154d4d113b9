/*
 * NotificationCompat.Builder with the fields that the app sets by name: the icon is set on
 * notification, and build() hands the rest on to the builder.
 */
package notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

public final class NotificationBuilder {
    public final Notification notification = new Notification();
    public CharSequence title;
    public CharSequence text;
    public PendingIntent contentIntent;
    public String category;
    public int priority;
    public long timeout;
    private final NotificationCompat.Builder builder;
    private int flags;

    public NotificationBuilder(Context context, String channelId) {
        builder = new NotificationCompat.Builder(context, channelId);
    }

    // Texts longer than 5120 characters are cut, as NotificationCompat does.
    public static CharSequence limitText(CharSequence text) {
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public void setFlag(int flag, boolean on) {
        flags = on ? flags | flag : flags & ~flag;
    }

    public Notification build() {
        builder.setSmallIcon(notification.icon).setContentTitle(title).setContentText(text)
                .setContentIntent(contentIntent).setCategory(category).setPriority(priority)
                .setOngoing((flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((flags & Notification.FLAG_AUTO_CANCEL) != 0);
        if (timeout > 0) {
            builder.setTimeoutAfter(timeout);
        }
        return builder.build();
    }
}
