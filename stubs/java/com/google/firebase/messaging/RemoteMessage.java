/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), with only the
 * members the app calls. (The served AAR 20.0.1 would link with the build's AndroidX versions; if
 * it is taken into the build, delete this folder.) Messages arrive as service intents as below.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A message from FCM, read from the intent extras as FCM sends them: "gcm.notification.title" and
 * "gcm.notification.body" form the notification part (null when neither is present); every other
 * String extra, except the "google." / "gcm." keys, "from" and "collapse_key", is a data entry.
 */
public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        String title = null;
        String body = null;
        if (extras != null) {
            title = extras.getString("gcm.notification.title");
            body = extras.getString("gcm.notification.body");
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (!(value instanceof String) || key.startsWith("google.") || key.startsWith("gcm.")
                        || "from".equals(key) || "collapse_key".equals(key)) {
                    continue;
                }
                data.put(key, (String) value);
            }
        }
        notification = (title == null && body == null) ? null : new Notification(title, body);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
