/*
 * Reruns RegistrationIntentService each time the instance token is refreshed, so a new token is
 * fetched, subscribed and stored.
 */
package com.telteren.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
