/*
 * Checks that Play services are available and, if so, starts RegistrationIntentService to fetch a
 * push token. A local broadcast receiver, registered only between onResume and onPause, waits for
 * the service's "registrationComplete" broadcast. It then hides the progress bar and reports
 * success or failure from the "sentTokenToServer" flag that the service saved in default shared
 * preferences.
 */
package com.telteren.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.telteren.R;

public class MainActivity extends AppCompatActivity {
    private BroadcastReceiver registrationReceiver;
    private ProgressBar progressBar;
    private TextView informationText;

    /**
     * Returns true only when services report SUCCESS. A recoverable error shows the platform's
     * fix-up dialog with request code 9000 and keeps the activity open, while any other error logs
     * and finishes it; either way no registration starts.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000).show();
            } else {
                Log.i("MainActivity", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        progressBar = (ProgressBar) findViewById(R.id.registrationProgressBar);
        // The receiver reads informationText, which is assigned just below; it is registered only
        // in onResume, after onCreate, so the field is set by then.
        registrationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progressBar.setVisibility(View.GONE);
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences.getBoolean("sentTokenToServer", false);
                if (sentToken) {
                    informationText.setText(getString(R.string.gcm_send_message));
                } else {
                    informationText.setText(getString(R.string.token_error_message));
                }
            }
        };
        informationText = (TextView) findViewById(R.id.informationTextView);
        if (checkPlayServices()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    @Override
    protected void onPause() {
        // While paused the receiver is not registered, so a result broadcast during that time is
        // not shown.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, new IntentFilter("registrationComplete"));
    }
}
