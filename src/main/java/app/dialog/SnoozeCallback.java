/*
 * Carries the context of one snooze request and turns its network outcome into UI work.
 * SnoozeNotificationManager.snooze builds it with the message, schedule, target and chosen time
 * and hands it to NetworkApi. Each of the three outcomes wraps this object in a Runnable task and
 * posts it to the activity's UI thread. There the task reads these fields to close the progress
 * dialog and then report or record the result.
 */
package app.dialog;

import app.callback.StringResultCallback;

import android.app.Activity;

import com.telteren.model.NotificationInfo;

import app.callback.ResultCallback;
import app.util.Logger;

class SnoozeCallback implements StringResultCallback {
    final Activity activity;
    /**
     * True when an existing schedule is updated rather than a new one created; SnoozeSuccessTask
     * uses it to choose how the result is stored locally.
     */
    final boolean existingSchedule;
    final int target;
    final int messageId;
    final int scheduleId;
    final NotificationInfo notificationInfo;
    final ResultCallback resultCallback;
    final long scheduledTime;
    final SnoozeNotificationManager manager;

    SnoozeCallback(SnoozeNotificationManager manager, Activity activity, boolean existingSchedule, int target, int messageId, int scheduleId, long scheduledTime, NotificationInfo notificationInfo, ResultCallback resultCallback) {
        this.manager =manager;
        this.activity = activity;
        this.existingSchedule = existingSchedule;
        this.target = target;
        this.messageId = messageId;
        this.scheduleId = scheduleId;
        this.scheduledTime = scheduledTime;
        this.notificationInfo = notificationInfo;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onError(Exception e) {
        this.activity.runOnUiThread(new SnoozeErrorTask(this, e));
    }

    @Override
    public void onFailure(String response) {
        this.activity.runOnUiThread(new SnoozeFailureTask(this, response));
    }

    @Override
    public void onSuccess(String response) {
        Logger.logError("SnoozeNotificationManager", "snoozeNotification success=>" + response);
        this.activity.runOnUiThread(new SnoozeSuccessTask(this));
    }
}
