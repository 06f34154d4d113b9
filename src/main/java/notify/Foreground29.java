/*
 * Starts a service in the foreground with a service type (API 29 to 33).
 */
package notify;

import android.app.Notification;
import android.app.Service;

public final class Foreground29 {
    public static void start(Service service, int id, Notification notification, int type) {
        service.startForeground(id, notification, type);
    }
}
