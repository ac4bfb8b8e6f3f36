package handler;

import android.content.Context;

import com.telteren.application.TelterenApplication;
import com.telteren.model.NotificationInfo;

import notification.BroadcastHandler;

/**
 * Picks how a received push message is shown: while the app is in the foreground it goes to the
 * page as an in-app broadcast (BroadcastHandler), otherwise as a system notification
 * (notification.NotificationHandler).
 */
public abstract class NotificationHandler {

    public static MessageHandler create(Context context, NotificationInfo info) {
        if (TelterenApplication.isForeground) {
            return new BroadcastHandler();
        }
        return new notification.NotificationHandler();
    }
}
