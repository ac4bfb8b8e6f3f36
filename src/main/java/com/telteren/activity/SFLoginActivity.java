/*
 * Hosts an SFLoginFragment in a plain FragmentActivity and hands back handling and configuration
 * changes to it. onCreate first clears the MID preference flag. When a stored app id exists, it
 * points AppConfig at that app's path. It then passes the intent's data extra to a new fragment.
 * The back key leaves the screen only when the fragment's checkLoginState allows it.
 */
package com.telteren.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.telteren.R;
import com.telteren.fragment.SFLoginFragment;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.AppConfig;

import app.util.DensityUtils;
import app.util.Logger;

public class SFLoginActivity
        extends FragmentActivity {

    private SFLoginFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sf_login);
        overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
        getWindow().setBackgroundDrawable(null);

        // The MID flag is cleared on every create, recreations included, before the stored id is
        // read.
        ConfigPreferences.getInstance().putBoolean("MID", false);
        int appId = ConfigPreferences.getInstance().getInt2("MID_APP_ID");
        // An id of 0 is treated as none stored, so the path is left as it is. For id 42, initPath
        // receives the string "42".
        if (appId != 0) {
            AppConfig.getInstance().initPath("" + appId);
        }

        String domain = getIntent().getStringExtra("data");
        Logger.logVerbose("SFLoginActivity_OnCreate", "intent data=>" + domain);
        // Screens narrower than 600dp are locked to portrait, while wider ones keep the
        // orientation the system chooses.
        if (getWindowManager().getDefaultDisplay().getWidth() < DensityUtils.dpToPxForActivity(SFLoginActivity.this, 600.0F)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The field is set only here. onBackPressed and onConfigurationChanged use it and assume
        // onCreate has run. A recreated activity takes the fragment the FragmentManager restored.
        if (savedInstanceState != null) {
            fragment = (SFLoginFragment) getSupportFragmentManager().findFragmentById(R.id.sf_login_layout);
            return;
        }
        fragment = SFLoginFragment.newInstance2("V1", domain, false, "");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.sf_login_layout, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        Logger.logVerbose("SFLoginActivity_onBackPressed", "do");
        // When checkLoginState returns false, the back press is swallowed: neither super nor the
        // exit animation runs.
        if (fragment.checkLoginState()) {
            super.onBackPressed();
            overridePendingTransition(R.anim.tran_in_left, R.anim.tran_out_right);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 1 finishes this activity, whatever the result code is. Any other
            // code falls through.
            case 1:
                finish();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Called on each configuration change this activity handles, so the fragment retries its
        // login.
        fragment.retryLogin();
    }
}
