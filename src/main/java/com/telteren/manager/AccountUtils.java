/*
 * Static helpers for account flows: posting form-encoded credentials to the token endpoint,
 * fetching account info with the stored access token, listing activities that accept a share
 * intent, and switching to the home screen. Both network helpers hand their outcome to the
 * caller's NetCallback. openHome starts HomeActivity first, and only then clears the tracked
 * activities and shuts down the thread pool.
 */
package com.telteren.manager;

import app.net.callback.NetCallback;
import app.util.HttpUtil;
import app.util.StringUtil;

import android.app.Activity;
import android.content.Intent;

import com.telteren.activity.HomeActivity;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

/**
 * 提供和用户体系有关的流程处理
 */
public abstract class AccountUtils {

    /**
     * postParams holds name=value pairs whose values are URL-encoded.
     * Throws NullPointerException on null postParams before any request is sent. The token request
     * carries no auth header, and all three outcomes go to the caller unchanged.
     */
    public static void requestToken(String postParams, final NetCallback callback) {
        Objects.requireNonNull(postParams);
        HttpUtil.postFormNoAuth("https://mid.telteren.com/oauth/token", StringUtil.parseEncodedQueryString(postParams), new NetCallback() {

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                callback.onResponse(call, response);
            }

            @Override
            public void onRedirect(okhttp3.Call call, okhttp3.Response response) throws IOException {
                callback.onRedirect(call, response);
            }
        });
    }

    /**
     * Asks the package manager for the activities that handle ACTION_SEND in the default category
     * with any MIME type; flags 0 requests no extra match options.
     */
    public static List queryShareTargets(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("*/*");
        return activity.getPackageManager().queryIntentActivities(intent, 0);
    }

    public static void requestAccountInfo(final NetCallback callback) {
        // The access token is read from AppConfig on every call rather than kept here, so a token
        // stored later is picked up by the next request.
        HttpUtil.getWithToken("https://mid.telteren.com/api/v2/account", AppConfig.getInstance().getAccessToken(), callback);
    }
    /**
     * 前往智能终端
     */
    public static void openHome(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);

        // These run after startActivity, so the home screen is already launched from a live
        // activity before the removal and the pool shutdown.
        ActivitiesManager.getInstance().removeActivities();
        ThreadManager.getPool().shutdown();
    }
}
