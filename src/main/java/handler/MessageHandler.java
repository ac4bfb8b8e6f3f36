package handler;

import android.content.Context;

import com.telteren.model.NotificationInfo;

/**
 * Shows a received push message to the user; action is the raw payload JSON of the push.
 */
public interface MessageHandler {

    void handle(Context context, NotificationInfo info, String action);
}
