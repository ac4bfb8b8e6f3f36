package sync;

import android.content.Context;

import com.telteren.manager.TimerScheduler;
import com.telteren.widget.utils.AppWidgetUtil;

import app.util.Logger;

/**
 * Periodic notification sync for the notifications widget: while started, the stored
 * notifications are fetched again (GET messages, through AppWidgetUtil.syncNotifications) at once
 * and then every SYNC_PERIOD ms. The widget re-renders from the notification update that the
 * fetch sends.
 */
public abstract class NotificationSync {
    private static final String TAG = "NOTIFICATION_WIDGET_SYNC";
    private static final int SYNC_PERIOD = 30 * 60 * 1000;
    private static boolean running;

    /**
     * Starting while already started changes nothing, so the widget update that calls this after
     * every sync does not restart the sync.
     */
    public static synchronized void start(Context context) {
        if (running) {
            return;
        }
        running = true;
        final Context appContext = context.getApplicationContext();
        Logger.logVerbose("NotificationSync", "start");
        TimerScheduler.getInstance().scheduleRepeating(new Runnable() {
            @Override
            public void run() {
                AppWidgetUtil.syncNotifications(appContext);
            }
        }, 0, SYNC_PERIOD, TAG);
    }

    public static synchronized void stop(Context context) {
        if (!running) {
            return;
        }
        running = false;
        Logger.logVerbose("NotificationSync", "stop");
        TimerScheduler.getInstance().cancelTask(TAG);
    }
}
