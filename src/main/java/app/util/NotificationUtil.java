/*
 * Hands out increasing notification IDs and stores the last one in ConfigPreferences, so the count
 * continues across restarts.
 */
package app.util;

import com.telteren.manager.ConfigPreferences;

public abstract class NotificationUtil {
    public static synchronized int nextNotificationId() {
        int id;
        synchronized (NotificationUtil.class) {
            id = ConfigPreferences.getInstance().getInt2("NOTIFICATION_ID");
            // Resets before incrementing so that id + 1 cannot overflow: a stored 41 yields 42,
            // and a stored Integer.MAX_VALUE yields 1.
            if (id >= Integer.MAX_VALUE) {
                id = 0;
            }
            int nextId = id + 1;
            ConfigPreferences.getInstance().putInt("NOTIFICATION_ID", nextId);
            id = nextId;
        }
        return id;
    }
}
