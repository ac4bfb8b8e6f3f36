package com.telteren.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.NotificationHelper;
import com.telteren.model.NotificationInfo;

import app.localconfig.ResponseParser;
import app.util.AppUtil;
import app.util.Logger;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCMMessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.logVerbose(TAG,"onMessageReceived=>" + (remoteMessage.getNotification()==null) );
        // Incompatible devices drop the message before any parsing or display.
        if(!AppUtil.isCompatibleDevice(this)){
            return;
        }

        JSONObject extras = new JSONObject(remoteMessage.getData());

        String title = "";
        String body = "";
        if(remoteMessage.getNotification()!=null) {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
        }

        // The data payload is passed along as one JSON string to both the parser and the
        // notification handler.
        String message = extras.toString();
        Logger.logVerbose(TAG, "Message Notification Body: " + body);
        Logger.logVerbose(TAG, "Message Notification data : " + message);
        Logger.logVerbose(TAG, "Message Notification title: " + title);

        NotificationInfo notificationInfo = ResponseParser.parseNotificationMessage(title,body,message);
        NotificationHelper.handleNotificationAction(getApplicationContext(), notificationInfo, message);
    }

    @Override
    public void onNewToken(String token) {
        Logger.logVerbose("TAG", "Refreshed token: " + token);
        // Keeps only the latest token under "pushToken"; each refresh overwrites the previous one.
        ConfigPreferences.getInstance().putString("pushToken", token);
    }
}
