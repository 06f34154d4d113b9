/*
 * The notification channel of an ongoing call, "active_call".
 */
package shared;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class CallChannels {
    // Nothing has to be set up before the channel is made.
    public static void prepare() {
    }

    public static NotificationChannel create() {
        return new NotificationChannel("active_call", "Active call", NotificationManager.IMPORTANCE_LOW);
    }
}
