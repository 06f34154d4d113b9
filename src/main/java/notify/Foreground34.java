/*
 * Starts a service in the foreground with a service type (API 34 and above, where the type must be one the manifest declares).
 */
package notify;

import android.app.Notification;
import android.app.Service;

public final class Foreground34 {
    public static void start(Service service, int id, Notification notification, int type) {
        service.startForeground(id, notification, type);
    }
}
