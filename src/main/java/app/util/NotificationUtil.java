package app.util;

import com.telteren.manager.PreferenceStore;

public abstract class NotificationUtil {
    public static synchronized int nextNotificationId() {
        int id;
        synchronized (NotificationUtil.class) {
            id = PreferenceStore.getInstance().getInt2("NOTIFICATION_ID");
            if (id >= Integer.MAX_VALUE) {
                id = 0;
            }
            int nextId = id + 1;
            PreferenceStore.getInstance().putInt("NOTIFICATION_ID", nextId);
            id = nextId;
        }
        return id;
    }
}
