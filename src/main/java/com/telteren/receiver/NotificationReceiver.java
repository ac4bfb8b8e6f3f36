package com.telteren.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telteren.activity.LaunchActivity;
import com.telteren.manager.AlarmsManager;
import com.telteren.manager.NotificationHelper2;
import com.telteren.manager.api.LocalNotifications;

import app.util.Logger;

/**
 * Target of the alarms AlarmsManager.scheduleAlarm sets for the local notifications of H5 apps
 * (extras notificationID, title, body, redirecturl, appID, alarmID). When one fires, the
 * notification is shown and its stored file and id record are removed, which frees its place in
 * the three-per-folder limit. Alarms do not survive a reboot, so on BOOT_COMPLETED the stored ones
 * are scheduled again through AlarmsManager.rescheduleAll.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Logger.logVerbose("NotificationReceiver_onReceive", "boot completed");
            AlarmsManager.getSharedInstance().rescheduleAll(context);
            return;
        }
        String notificationID = intent.getStringExtra("notificationID");
        String title = intent.getStringExtra("title");
        String body = intent.getStringExtra("body");
        String redirectUrl = intent.getStringExtra("redirecturl");
        int appId = intent.getIntExtra("appID", 0);
        int alarmId = intent.getIntExtra("alarmID", 0);
        Logger.logVerbose("NotificationReceiver_onReceive", "local notification=>" + appId + "||" + notificationID);

        // Tapping opens the app the way a push notification does: LaunchActivity switches to the
        // app and follows the redirect url.
        Intent launchIntent = new Intent(context, LaunchActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchIntent.putExtra("telteren_app_id", appId);
        launchIntent.putExtra("message_title", title);
        launchIntent.putExtra("message_body", body);
        launchIntent.putExtra("redirecturl", redirectUrl);
        NotificationHelper2.showNotification(context, String.valueOf(alarmId), launchIntent, title, body);

        LocalNotifications.deleteNotificationFiles(context, appId, notificationID);
    }
}
