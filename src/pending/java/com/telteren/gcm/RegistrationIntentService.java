/*
 * Fetches a push token for the configured sender id, subscribes it to each topic in TOPICS and
 * records the outcome. On success it sets "sentTokenToServer" in default preferences and stores
 * the token as "GCMToken" in ConfigPreferences, which NotificationFragment reads. Any exception
 * sets the flag to false instead. Every run ends by broadcasting "registrationComplete" locally
 * for MainActivity.
 */
package com.telteren.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.telteren.R;
import com.telteren.manager.ConfigPreferences;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {
    /**
     * Each entry becomes a "/topics/<name>" subscription.
     */
    private static final String[] TOPICS = new String[]{"global"};

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    private void onTokenReceived(String token) {

    }

    private void subscribeTopics(String token) throws IOException {
        for (String topic : TOPICS) {
            GcmPubSub.getInstance(this).subscribe(token, "/topics/" + topic, null);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // All steps share one try, so a failure at any step leaves GCMToken unwritten and the
            // flag false.
            synchronized ("RegIntentService") {
                InstanceID instanceID = InstanceID.getInstance(this);
                String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId), "GCM", null);
                Log.i("RegIntentService", "GCM Registration Token: " + token);
                onTokenReceived(token);
                subscribeTopics(token);
                // The flag is set only after every topic subscription has succeeded.
                sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
                ConfigPreferences.getInstance().putString("GCMToken", token);
            }
        } catch (Exception e) {
            Log.d("RegIntentService", "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
