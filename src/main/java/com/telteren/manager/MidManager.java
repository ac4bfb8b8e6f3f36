/*
 * Handles sign-out and the clearing of local sign-in data through one lazily created shared
 * instance. logOutMid and logOutTelterenApp both start the token deactivation and sign-out
 * requests, whose callbacks only log, and then clear local state at once. The first deletes four
 * files and the in-memory info; the second calls FileUtil.clearBaseDir and deletes the databases.
 * clearTelterenApp does the local clearing without any request. The "MID" preference read by
 * isMidLogin and shouldShowLogin is never changed here.
 */
package com.telteren.manager;

import app.callback.StringResultCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telteren.R;
import com.telteren.activity.WelcomeActivity;

import java.io.File;
import java.util.Map;

import app.util.FileUtil;
import app.util.Logger;
import app.util.StringUtil;

public class MidManager {
    private static MidManager instance;

    /**
     * The notification database is closed before its directory is deleted, so it is not left open
     * over removed files.
     */
    private void clearDatabases(Context context) {
        NotificationHelper.closeNotificationDatabase(context);
        FileUtil.deleteRecursive(new File("/data/data/" + context.getPackageName() + "/databases"));
    }

    private void clearMidInfo() {
        FileUtil.clearBaseDir("");

        LoginInfo.getInstance().setMidInfo(null);
        LoginInfo.getInstance().setMidToken(null);
    }

    public void clearLoginData(Context context) {
        clearMidInfo();
        clearDatabases(context);
    }

    private void clearMidStorage() {
        // Clear the files
        FileUtil.deleteInBase("MID/token");
        FileUtil.deleteInBase("MID/firstname");
        FileUtil.deleteInBase("MID/lastname");
        FileUtil.deleteInBase("MID/id");
    }

    /**
     * The WebView folder sits beside the cache directory: a cache dir at <dataDir>/cache gives
     * <dataDir>/app_webview.
     */
    private void clearCache(Context context) {
        FileUtil.deleteRecursive(context.getCacheDir());
        FileUtil.deleteRecursive(new File(context.getCacheDir().getParent() + "/app_webview"));
    }

    /**
     * attempt starts at 0 and only onError retries. Errors at attempts 0, 1 and 2 each start one
     * more request, and an error at attempt 3 stops, so at most four requests are sent. onFailure
     * ends the chain without a retry.
     */
    private void deactivateToken(Context context, int attempt, String token) {
        Map<String, String> queryParams = StringUtil.parseQueryString(token);
        NetworkApi.deactivateUserNotification(context, queryParams, new StringResultCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.logVerbose("MidManager", "deactivateToken onSuccess=>" + result );
            }

            @Override
            public void onFailure(String error) {
                Logger.logVerbose("MidManager", "deactivateToken onFailure=>" + error );
            }

            @Override
            public void onError(Exception e) {
                Logger.logVerbose("MidManager", "deactivateToken  onError=>" + FileUtil.stackTraceToString(e));
                int nextAttempt = attempt;
                if (nextAttempt < 3) {
                    MidManager.this.deactivateToken(context, ++nextAttempt, token);
                }
            }
        });
    }

    /**
     * Creates the instance lazily with a double check; the class holds no state of its own, so
     * every caller shares the same empty object.
     */
    public static MidManager getInstance() {
        if (instance == null) {
            synchronized (MidManager.class) {
                if (instance == null) {
                    instance = new MidManager();
                }
            }
        }
        return instance;
    }

    /**
     * The token is sent as "token=<value>" for deactivateToken to parse into parameters, and
     * sign-out starts right after without waiting for it.
     */
    private void revokeTokens(Context context) {
        String userNotificationToken = TokenManager.getToken();
        String fullToken = "token=" + userNotificationToken;
        deactivateToken(context, 0, fullToken);
        signOutTelterenId(context);
    }

    private void signOutTelterenId(Context context) {
        NetworkApi.signOut(context, new StringResultCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.logVerbose("MidManager", "signOutNuvoraID onSuccess=>" + result );
            }

            @Override
            public void onFailure(String error) {
                Logger.logVerbose("MidManager", "signOutNuvoraID onFailure=>" + error );
            }

            @Override
            public void onError(Exception e) {
                Logger.logVerbose("MidManager", "signOutNuvoraID onError=>" + FileUtil.stackTraceToString(e));
            }
        });
    }

    /**
     * Clears local data and caches only; unlike the log-out methods, it sends no network request.
     */
    public void clearTelterenApp(Context context) {
        Logger.logError("MidManager", "clearNuvoraApp done");
        clearLoginData(context);
        clearCache(context);
    }

    public boolean isMidLogin() {
        return ConfigPreferences.getInstance().getBoolean2("MID");
    }

    /**
     * Deletes only the token, name and id files and clears the in-memory info. Unlike
     * logOutTelterenApp, it keeps the databases.
     */
    public void logOutMid(Context context){
        Logger.logError("MidManager", "logOutMid done");
        revokeTokens(context);
        clearMidStorage();
        LoginInfo.getInstance().setMidInfo(null);
        LoginInfo.getInstance().setMidToken(null);
        clearCache(context);
    }

    public void logOutTelterenApp(Context context) {
        Logger.logError("MidManager", "logOutNuvoraApp done");
        revokeTokens(context);
        clearLoginData(context);
        clearCache(context);
    }

    /**
     * The confirm click only opens the welcome screen; it calls no log-out method.
     */
    public void showLogoutConfirm(Activity activity){
        DialogManager.getInstance().showOptionDialog(activity, R.string.T00469, (new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MidManager.getInstance().openWelcome(activity);
            }
        }));
    }

    /**
     * True when "MID" is set or when isTelterenIdLogin reports no login.
     */
    public boolean shouldShowLogin() {
        boolean isAppLogin = AppConfig.getInstance().isTelterenIdLogin();

        return ConfigPreferences.getInstance().getBoolean2("MID") || !isAppLogin;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from any Context, not only from an Activity.
     */
    public void openWelcome(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts the welcome screen the same way openWelcome does, then calls
     * ActivitiesManager.removeActivities.
     */
    public void openWelcomeAndClean(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ActivitiesManager.getInstance().removeActivities();
    }
}
