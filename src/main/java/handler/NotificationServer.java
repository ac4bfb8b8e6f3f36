package handler;

/**
 * Base of the requests made for one app's notifications; notificationId is the app id whose
 * notification subscription the request changes.
 */
public abstract class NotificationServer {

    protected final int notificationId;

    protected NotificationServer(int notificationId) {
        this.notificationId = notificationId;
    }
}
