/*
 * Takes an incoming intent, hands its content to ShareHandler, and then opens an app. It reopens
 * the previously used app when that differs from the current one, and otherwise opens the launch
 * screen. All of this runs on a ThreadManager pool thread, and every path finishes the activity
 * without a transition animation.
 */
package com.telteren.activity;

import android.content.Intent;
import android.os.Bundle;

import com.telteren.R;
import com.telteren.manager.AppPathProvider;
import com.telteren.manager.LoginManager;
import com.telteren.manager.AppConfig;
import com.telteren.manager.ThreadManager;
import com.telteren.model.AppInfo;

import app.localconfig.ResponseParser;
import app.shortcut.ShareHandler;
import app.util.FileUtil;
import skin.SkinnableActivity;
import swipe.AppIdStore;

public class ShareActivity
        extends SkinnableActivity {

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_none, R.anim.anim_none);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThreadManager.getPool().execute(new Runnable() {
            @Override
            public void run() {
                Intent intent = getIntent();
                ShareHandler.initShareContent(ShareActivity.this, intent);
                int lastAppId = AppIdStore.getAppId();
                int currentAppId = AppConfig.getInstance().getMidAppId();
                // Example: stored id 5 with current id 7 tries to reopen app 5 from its saved
                // account file. A stored id of 0, or stored 7 with current 7, goes straight to
                // LaunchActivity.
                if (lastAppId != 0 && lastAppId != currentAppId) {
                    AppInfo preAppInfo = ResponseParser
                            .parseAppInfo(FileUtil.readBaseFile(AppPathProvider.getFormalAccountPath(lastAppId)));
                    // If the file does not parse into an AppInfo, control falls through to the
                    // launch screen.
                    if (preAppInfo != null) {
                        LoginManager.openApp(ShareActivity.this, preAppInfo, null);
                        finish();
                        return;
                    }
                }
                Intent launch = new Intent(ShareActivity.this, LaunchActivity.class);
                launch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(launch);
                finish();
            }
        });
    }

}
