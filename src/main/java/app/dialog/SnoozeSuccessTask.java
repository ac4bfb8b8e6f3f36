/*
 * Finishes a successful snooze request on the UI thread. It broadcasts a notification update,
 * closes the progress dialog and stores the new scheduled time locally. It then either opens the
 * notification's target or reports success to the caller.
 */
package app.dialog;

import com.telteren.activity.HomeActivity;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.NotificationHelper;

import app.util.DateUtils;

class SnoozeSuccessTask implements Runnable {
    final SnoozeCallback callback;

    SnoozeSuccessTask(SnoozeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        NotificationHelper.sendNotificationUpdateBroadcast(callback.activity);
        DialogController.getInstance().dismissProgressDialog();
        // An update is stored with the known schedule id, while a new schedule is recorded without
        // one. Both store the time as text from DateUtils.formatIsoTimestamp.
        if (callback.existingSchedule) {
            NotificationHelper.saveNotificationDetail(callback.activity, callback.target, callback.messageId, callback.scheduleId, DateUtils.formatIsoTimestamp(callback.scheduledTime));
        } else {
            NotificationHelper.addNotificationRecord(callback.activity, callback.target, callback.messageId, DateUtils.formatIsoTimestamp(callback.scheduledTime));
        }

        // When this preference is on, the activity must be a HomeActivity or the cast throws
        // ClassCastException, and resultCallback is not called.
        boolean autoOpenNotification = ConfigPreferences.getInstance().getBoolean2("OPEN_NOTIFICATION_WHEN_SNOOZE");
        if (autoOpenNotification) {
            NotificationHelper.openNotificationTarget((HomeActivity) callback.activity, callback.notificationInfo);
        } else if (callback.resultCallback != null) {
            callback.resultCallback.onSuccess();
        }

    }
}
