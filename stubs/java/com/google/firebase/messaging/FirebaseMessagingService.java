/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), with only the
 * members the app calls. (The served AAR 20.0.1 would link with the build's AndroidX versions; if
 * it is taken into the build, delete this folder.) Messages arrive as service intents as below.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Turns the intents FCM delivers into callbacks: action "com.google.android.c2dm.intent.RECEIVE"
 * (or "com.google.firebase.MESSAGING_EVENT") with the message as extras → onMessageReceived;
 * action "com.google.firebase.messaging.NEW_TOKEN" with String extra "token" → onNewToken.
 * Each intent is handled on a worker thread, then the service stops itself.
 */
public class FirebaseMessagingService extends Service {

    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    handleIntent(intent);
                } finally {
                    stopSelf(startId);
                }
            }
        }, "FirebaseMessagingService").start();
        return START_NOT_STICKY;
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_NEW_TOKEN.equals(action)) {
            onNewToken(intent.getStringExtra("token"));
        } else if (ACTION_RECEIVE.equals(action) || ACTION_MESSAGING_EVENT.equals(action)) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
    }
}
