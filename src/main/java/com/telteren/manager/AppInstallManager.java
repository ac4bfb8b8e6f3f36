package com.telteren.manager;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.telteren.model.AppInfo;
import com.telteren.model.MidInfo;

import app.jsbridge.AppConstants;
import app.util.AppUtil;

/**
 * Starts installs of apps and builds the query strings of the install requests.
 */
public abstract class AppInstallManager {
    private static AppInfo pendingApp;

    /**
     * The app the next startInstall(Activity) installs.
     */
    public static void setPendingApp(AppInfo appInfo) {
        pendingApp = appInfo;
    }

    /**
     * Installs the app given to setPendingApp; nothing happens when there is none.
     */
    public static void startInstall(Activity activity) {
        AppInfo appInfo = pendingApp;
        pendingApp = null;
        if (appInfo != null) {
            LoginManager.openApp(activity, appInfo, null);
        }
    }

    /**
     * Installs the published app whose info is stored under the id.
     */
    public static void startInstall(Activity activity, int appId) {
        LoginManager.loginById(activity, appId);
    }

    /**
     * Query of the package download: each known key with its value, joined by "&". userid is the
     * Telteren ID user's id, systemid the current app's id and moblorid the Telteren ID (user name);
     * any other key is sent empty.
     */
    public static String buildQuery(String... keys) {
        MidInfo midInfo = AppConfig.getInstance().getMidInfo2();
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value;
            if ("userid".equals(key)) {
                value = String.valueOf(midInfo.getId());
            } else if ("systemid".equals(key)) {
                value = String.valueOf(AppConfig.getInstance().getMidAppId());
            } else if ("moblorid".equals(key)) {
                value = midInfo.getUsername();
            } else {
                value = "";
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(Uri.encode(value == null ? "" : value));
        }
        return sb.toString();
    }

    /**
     * Query of the config request: the device type (Phone or Tablet), the platform, this app's
     * version and the language.
     */
    public static String buildParams(Context context) {
        return "device=" + Uri.encode(AppConstants.serverUrl)
                + "&platform=Android"
                + "&version=" + Uri.encode(AppUtil.getVersionName(context))
                + "&locale=" + Uri.encode(LanguageUtils.getLanguageTag());
    }
}
