/*
 * Turns each incoming push message into a system notification. onMessageReceived reads the
 * "message" extra, and sendNotification builds a notification with the default sound that opens
 * MainActivity when tapped.
 */
package com.telteren.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.telteren.R;
import com.telteren.util.LogUtils;

public class MyGcmListenerService extends GcmListenerService {
    private void sendNotification(String message) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Log.i("sss", message + "::::::");
        LogUtils.log("sss_message", message + ":::");
        // FLAG_ONE_SHOT lets the intent be sent only once; request code 0 is the same for every
        // message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentTitle("GCM Message")
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new message replace the previous notification instead of
        // adding another.
        notificationManager.notify(0, builder.build());
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // message is null when the payload has no such key; it is passed on as is.
        String message = data.getString("message");
        Log.d("MyGcmListenerService", "From: " + from);
        Log.d("MyGcmListenerService", "Message: " + message);
        sendNotification(message);
    }
}
