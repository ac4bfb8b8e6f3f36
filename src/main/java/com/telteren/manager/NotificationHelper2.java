/*
 * Static helpers for Android notifications: channel setup, a plain notification, a notification
 * with an inline reply action, and cancellation. Both show methods parse the string notificationId
 * as an int and use it both as the notify id and as the PendingIntent request code. Each id
 * therefore keeps its own PendingIntent, and posting the same id again replaces the earlier
 * notification and updates its intent extras. Both post to the channel named by
 * R.string.Telteren_Channel_Id. On Android 8 and above that channel must already exist, and
 * createChannel is what creates it.
 */
package com.telteren.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.telteren.R;
import com.telteren.receiver.NotificationQuickReplyReceiver;

import java.util.Arrays;

import app.util.AppUtil;
import app.util.StringUtil;

public abstract class NotificationHelper2 {
    /**
     * Only runs on Android 8+ (O), where channels exist. A channel with id "Telteren" is recreated
     * only if it is missing or has exactly the listed vibration pattern; otherwise it is left as
     * is.
     */
    public static void ensureChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = manager.getNotificationChannel("Telteren");
            if (channel != null) {
                // Only a pattern exactly equal to 1000, 2000, 1000, 3000 ms triggers replacement.
                // A null pattern or any other pattern leaves the channel untouched.
                boolean newVibrationPattern = Arrays.equals(channel.getVibrationPattern(), new long[]{1000L, 2000L, 1000L, 3000L});
                if (newVibrationPattern) {
                    manager.deleteNotificationChannel("Telteren");
                    createChannel(context, manager);
                }
            } else {
                createChannel(context, manager);
            }
        }
    }

    private static void createChannel(Context context, NotificationManager manager) {
        // IMPORTANCE_HIGH lets notifications appear as heads-up on Android 8 and above. Badges are
        // off, while lights and vibration are on.
        NotificationChannel defaultChannel = new NotificationChannel(context.getResources().getString(R.string.Telteren_Channel_Id), context.getResources().getString(R.string.Telteren_New_Channel), NotificationManager.IMPORTANCE_HIGH);

        defaultChannel.setShowBadge(false);
        defaultChannel.enableLights(true);
        defaultChannel.enableVibration(true);

        manager.createNotificationChannel(defaultChannel);
    }

    public static void showNotification(Context context, String notificationId, Intent intent, String title, String content) {
        PendingIntent contentIntent;
        // Android 12 and above require every PendingIntent to declare its mutability, so
        // FLAG_IMMUTABLE is added there. FLAG_UPDATE_CURRENT makes an existing PendingIntent with
        // this request code take the new intent's extras.
        if (AppUtil.isAndroid12OrAbove()) {
            // A non-numeric notificationId throws NumberFormatException here, before anything is
            // posted.
            contentIntent = PendingIntent.getActivity(context, Integer.valueOf(notificationId), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            contentIntent = PendingIntent.getActivity(context, Integer.valueOf(notificationId), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // setPriority applies on Android 7.1 and below, where channels do not exist; from Android
        // 8 the channel's importance decides instead.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getResources().getString(R.string.Telteren_Channel_Id))
                .setSmallIcon(R.drawable.notification_icon)
                .setColor(context.getApplicationContext().getResources().getColor(R.color.notification_color))
                .setContentText(content)
                .setAutoCancel(true)
                .setSound(sound)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(contentIntent);
        // A blank title is left unset, so the notification shows only the text.
        if (!StringUtil.isBlank(title)) {
            builder.setContentTitle(title);
        }
        // BigTextStyle shows the full content when the notification is expanded, instead of one
        // truncated line.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(content);
        builder.setStyle(style);
        Notification notification = builder.build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(Integer.parseInt(notificationId), notification);
    }

    /**
     * Unlike showNotification, this method always sets the title, even when it is blank. The reply
     * reaches NotificationQuickReplyReceiver through RemoteInput under the key
     * quick_reply_result_key, together with the quick_reply_name and notification_id extras.
     */
    public static void showQuickReplyNotification(Context context, String notificationId, Intent contentIntent, String content, String title, String quickReplayName) {
        String quick_reply_label = context.getResources().getString(R.string.T00339);
        RemoteInput remoteInput = new RemoteInput.Builder("quick_reply_result_key")
                .setLabel(quick_reply_label)
                .build();

        Intent replyIntent = new Intent(context, NotificationQuickReplyReceiver.class);
        replyIntent.putExtra("quick_reply_name", quickReplayName);
        replyIntent.putExtra("notification_id", Integer.parseInt(notificationId));
        // FLAG_MUTABLE is required because the system writes the reply text into this intent, and
        // FLAG_ONE_SHOT lets it fire only once. It shares its request code with the content intent
        // without clashing, because one is a broadcast and the other an activity PendingIntent.
        PendingIntent replyPendingIntent = PendingIntent.getBroadcast(context, Integer.valueOf(notificationId), replyIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Action replyAction = new NotificationCompat.Action.Builder(
                R.drawable.mid_home_bg, quick_reply_label, replyPendingIntent)
                .addRemoteInput(remoteInput)
                .build();

        PendingIntent pendingIntent;
        if (AppUtil.isAndroid12OrAbove()) {
            pendingIntent = PendingIntent.getActivity(context, Integer.valueOf(notificationId), contentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, Integer.valueOf(notificationId), contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getResources().getString(R.string.Telteren_Channel_Id));
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setColor(context.getApplicationContext().getResources().getColor(R.color.notification_color));
        builder.setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setSound(sound)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);
        builder.addAction(replyAction);

        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));

        Notification notification = builder.build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(Integer.parseInt(notificationId), notification);
    }

    /**
     * Takes the int id directly, the same value the show methods obtain by parsing their string
     * id.
     */
    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
    }

    public static void cancelAll2(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
