package com.telteren.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.telteren.activity.LaunchActivity;
import com.telteren.activity.LoadingActivity;
import com.telteren.http.HttpManager;
import com.telteren.model.AppInfo;
import com.telteren.model.ConfigInfo;
import com.telteren.model.MIDToken;
import com.telteren.model.MidInfo;
import com.telteren.model.SFToken;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.AppConstants;
import app.localconfig.ResponseParser;
import app.net.callback.NetCallback;
import app.util.FileUtil;
import app.util.HttpUtil;
import app.util.Logger;
import app.util.StringUtil;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The current app's session: its paths below FileUtil.basePath (set by initPath/initPathForApp),
 * the Telteren ID (MID) token kept in "MID/token", the Salesforce token kept at tokenPath, the
 * current app's preferences (MID_APP_ID, APP_PACKAGE, APP_TYPE, APP_NAME, APP_INFO, APP_INFO_LOGIN)
 * and the touch-point menu switches. All paths are relative to basePath and empty until a path is
 * set.
 */
public class AppConfig {
    /** MID error code that means the access token is no longer accepted. */
    private static final int LOGIN_ERROR_CODE = 401;
    private static AppConfig instance;

    public static String rootPath = "";
    public static String configPath = "";
    public static String tokenPath = "";
    public static String settingsPath = "";
    public static String htmlPath = "";
    public static String tempPath = "";
    public static String cachePath = "";
    public static String localPath = "";
    public static String pushPath = "";
    public static String audioPath = "";

    private AppConfig() {
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private static ConfigPreferences prefs() {
        return ConfigPreferences.getInstance();
    }

    /**
     * Paths of a published (formal) app.
     */
    public void initPath(String appId) {
        initPathForApp(appId, 0);
    }

    /**
     * Package 0 is the published app under "SF/formal/{id}/", any other a developer package under
     * "SF/developer/{id}/{package}/".
     */
    public void initPathForApp(String appId, int packageId) {
        rootPath = packageId == 0 ? "SF/formal/" + appId + "/" : "SF/developer/" + appId + "/" + packageId + "/";
        configPath = rootPath + "config/config";
        tokenPath = rootPath + "config/token";
        settingsPath = rootPath + "config/settings";
        htmlPath = rootPath + "html/";
        tempPath = rootPath + "temp";
        cachePath = rootPath + "cache/";
        localPath = rootPath + "local/";
        pushPath = rootPath + "push/";
        audioPath = rootPath + "audio/";
    }

    public int getMidAppId() {
        return prefs().getInt2("MID_APP_ID");
    }

    /**
     * True when the current app is a developer package rather than a published app.
     */
    public boolean hasAppPackage() {
        return prefs().getInt2("APP_PACKAGE") != 0;
    }

    /**
     * Makes the app the current one. Callers set its paths first.
     */
    public void saveAppInfo(AppInfo info, String json) {
        prefs().putInt("MID_APP_ID", info.getId());
        prefs().putInt("APP_PACKAGE", info.getPackageId());
        prefs().putString("APP_TYPE", info.getType());
        prefs().putString("APP_NAME", info.getName());
        prefs().putString("APP_INFO", json);
        prefs().putString("APP_INFO_LOGIN", json);
    }

    /**
     * Takes fresher details of the current app from the server; the info it was opened with
     * (APP_INFO_LOGIN) stays.
     */
    public void setAppInfo(AppInfo info, String json) {
        prefs().putString("APP_TYPE", info.getType());
        prefs().putString("APP_NAME", info.getName());
        prefs().putString("APP_INFO", json);
    }

    /**
     * Keeps the current app's preferences under the *_BEFORE_UPDATE keys before they are replaced.
     */
    public void backupBeforeUpdate() {
        prefs().putInt("ID_BEFORE_UPDATE", prefs().getInt2("MID_APP_ID"));
        prefs().putBoolean("MID_BEFORE_UPDATE", prefs().getBoolean2("MID"));
        prefs().putInt("STATE_BEFORE_UPDATE", prefs().getInt2("APP_PACKAGE"));
        prefs().putString("INFO_BEFORE_UPDATE", prefs().getString2("APP_INFO"));
        prefs().putString("TYPE_BEFORE_UPDATE", prefs().getString2("APP_TYPE"));
        prefs().putString("NAME_BEFORE_UPDATE", prefs().getString2("APP_NAME"));
    }

    /**
     * The Telteren ID access token, read from "MID/token" when it is not in memory; "" when there
     * is none.
     */
    public String getAccessToken() {
        MIDToken token = LoginInfo.getInstance().getMidToken();
        if (token == null) {
            ResponseParser.parseMidToken(FileUtil.readBaseFile("MID/token"));
            token = LoginInfo.getInstance().getMidToken();
        }
        return token == null || token.getAccessToken() == null ? "" : token.getAccessToken();
    }

    /**
     * True while a Telteren ID is signed in.
     */
    public boolean isTelterenIdLogin() {
        return !StringUtil.isBlank(getAccessToken());
    }

    /**
     * True when the current app has a stored Salesforce token.
     */
    public boolean isLogin() {
        return !StringUtil.isBlank(FileUtil.readBaseFile(tokenPath));
    }

    /**
     * True when the app has a stored Salesforce token.
     */
    public boolean hasCachedResources(int appId, int packageId) {
        return !StringUtil.isBlank(FileUtil.readBaseFile(AppPathProvider.getTokenPath(appId, packageId)));
    }

    /**
     * True for H5 apps whose native API (nativeApiVersion) is 1.0.3 or later, which take errors as
     * callback results instead of native dialogs.
     */
    public boolean isNativeApiSupported() {
        ConfigInfo config = LoginInfo.getInstance().getConfigInfo();
        return config != null && config.getNativeApiVersion() != null && StringUtil.compareVersions(config.getNativeApiVersion(), "1.0.3") >= 0;
    }


    public boolean isLoginError(int errorCode) {
        return errorCode == LOGIN_ERROR_CODE;
    }

    /**
     * The Telteren ID user, read from the "MID/*" files when it is not in memory.
     */
    public MidInfo getMidInfo2() {
        MidInfo midInfo = LoginInfo.getInstance().getMidInfo();
        if (midInfo == null) {
            midInfo = new MidInfo();
            midInfo.setUsername(FileUtil.readBaseFile("MID/mid"));
            midInfo.setFirstName(FileUtil.readBaseFile("MID/firstname"));
            midInfo.setLastName(FileUtil.readBaseFile("MID/lastname"));
            String id = FileUtil.readBaseFile("MID/id");
            try {
                midInfo.setId(StringUtil.isBlank(id) ? 0 : Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                midInfo.setId(0);
            }
            LoginInfo.getInstance().setMidInfo(midInfo);
        }
        return midInfo;
    }

    /**
     * Gets a new Telteren ID token with the refresh token. A refused refresh (or no refresh token)
     * ends in onCancel, a server failure in onFailure with the body, a transport error in onError.
     */
    public void refreshToken(final RefreshCallback callback) {
        getAccessToken();
        MIDToken token = LoginInfo.getInstance().getMidToken();
        String refreshToken = token == null ? null : token.getRefreshToken();
        if (StringUtil.isBlank(refreshToken)) {
            callback.onCancel();
            return;
        }
        String params = "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=refresh_token&refresh_token=" + Uri.encode(refreshToken);
        AccountUtils.requestToken(params, new NetCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Logger.logVerbose("AppConfig_refreshToken", "failure=>" + response.code() + "||" + body);
                if (response.code() == 400 || response.code() == 401 || isLoginError(ResponseParser.parseMidErrorCode(body))) {
                    callback.onCancel();
                } else {
                    callback.onFailure(body);
                }
            }

            @Override
            public void onRedirect(Call call, Response response) throws IOException {
                String body = response.body().string();
                ResponseParser.parseMidToken(body);
                FileUtil.writeTextInBase("MID/token", body);
                callback.onSuccess();
            }
        });
    }

    /**
     * Gets a new Salesforce access token for the current app, on the login host its sign-in used.
     * As RefreshRetryListener takes them: onRefreshRetry when a new token is stored (the request is
     * sent again), onRefreshFailure when the refresh is refused or impossible, onRefreshSuccess when
     * it could not be completed (it reports a time-out).
     */
    public void refreshSFToken(final TokenRefreshListener listener) {
        SFToken token = LoginInfo.getInstance().getToken();
        if (token == null) {
            String stored = FileUtil.readBaseFile(tokenPath);
            token = StringUtil.isBlank(stored) ? null : ResponseParser.parseToken(stored);
        }
        final String refreshToken = token == null ? null : token.getRefreshToken();
        if (StringUtil.isBlank(refreshToken)) {
            listener.onRefreshFailure();
            return;
        }
        boolean production = prefs().isLoginType();
        String host = production ? "https://login.salesforce.com" : "https://test.salesforce.com";
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "refresh_token");
        params.put("client_id", production ? "YOUR_PRODUCTION_CLIENT_ID" : "YOUR_SANDBOX_CLIENT_ID");
        params.put("client_secret", production ? "YOUR_PRODUCTION_CLIENT_SECRET" : "YOUR_SANDBOX_CLIENT_SECRET");
        params.put("refresh_token", refreshToken);
        HttpUtil.postFormNoAuth(host + "/services/oauth2/token", params, new NetCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onRefreshSuccess();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.logVerbose("AppConfig_refreshSFToken", "failure=>" + response.body().string());
                listener.onRefreshFailure();
            }

            @Override
            public void onRedirect(Call call, Response response) throws IOException {
                String body = response.body().string();
                try {
                    // The reply carries no refresh token; the one used is kept for the next time.
                    JSONObject json = new JSONObject(body);
                    if (!json.has("refresh_token")) {
                        json.put("refresh_token", refreshToken);
                    }
                    body = json.toString();
                } catch (JSONException e) {
                    Logger.logVerbose("AppConfig_refreshSFToken", "not json");
                }
                ResponseParser.parseToken(body);
                listener.onRefreshRetry();
            }
        });
    }

    /**
     * Shows the message of an error reply; its button clears the app's cache (clearUserCache).
     */
    public void showAppInfoError(Activity activity, String result) {
        String message = ResponseParser.parseMidErrorMessage(result);
        DialogManager.getInstance().showMessageDialogWithText(activity, StringUtil.isBlank(message) ? result : message);
    }

    /**
     * Parses the config file into LoginInfo and sets the touch points: the user's custom ones when
     * saved, otherwise the merged ones, otherwise the config's.
     */
    public void reloadConfig() {
        ConfigInfo config = ResponseParser.parseConfig(FileUtil.readBaseFile(configPath));
        if (config == null) {
            return;
        }
        LoginInfo.getInstance().setConfigInfo(config);
        int appId = getMidAppId();
        String custom = FileUtil.readBaseFile(AppPathProvider.getCustomTouchPointPath(appId));
        JSONArray touchPoints = StringUtil.isBlank(custom) ? null : ResponseParser.parseTouchPoints(custom);
        if (touchPoints == null) {
            String merged = FileUtil.readBaseFile(AppPathProvider.getTouchPointAllPath(appId));
            touchPoints = StringUtil.isBlank(merged) ? null : ResponseParser.parseTouchPoints(merged);
        }
        setTouchPoints(touchPoints != null ? touchPoints : config.getTouchPoints());
    }

    /**
     * Makes these the current app's touch points. The menu tree (LoginInfo touchPoint) is built
     * again from them by the touch-point code.
     */
    public void setTouchPoints(JSONArray touchPoints) {
        ConfigInfo config = LoginInfo.getInstance().getConfigInfo();
        if (config != null) {
            config.setTouchPoints(touchPoints);
        }
        LoginInfo.getInstance().setTouchPoint(null);
    }

    /**
     * The ".html" files of the current app's package as a JSON array of paths from its html
     * directory.
     */
    public String getHtmlList() {
        JSONArray list = new JSONArray();
        addHtmlFiles(new File(FileUtil.basePath + htmlPath), "", list);
        return list.toString();
    }

    private static void addHtmlFiles(File dir, String prefix, JSONArray list) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addHtmlFiles(file, prefix + file.getName() + "/", list);
            } else if (file.getName().endsWith(".html")) {
                list.put(prefix + file.getName());
            }
        }
    }

    /**
     * Downloads the config's preloading resources (URL strings or objects with "url") into the
     * app's html directory on a pool thread, moving the loading screen from 90 to 100 as they
     * finish. A resource that fails is skipped.
     */
    public void preloadAll(final Activity activity, final JSONArray resources) {
        final String dir = FileUtil.basePath + htmlPath;
        ThreadManager.getPool().execute(new Runnable() {
            @Override
            public void run() {
                int count = resources.length();
                for (int i = 0; i < count; i++) {
                    Object item = resources.opt(i);
                    String url = item instanceof JSONObject ? ((JSONObject) item).optString("url") : String.valueOf(item);
                    String name = Uri.parse(url).getLastPathSegment();
                    if (!StringUtil.isBlank(name) && !name.contains("/") && !name.contains("\\") && !name.equals("..") && !name.equals(".")) {
                        try (Response response = HttpManager.getInstance().client().newCall(new Request.Builder().url(url).build()).execute()) {
                            if (response.isSuccessful()) {
                                FileUtil.writeBytes(new File(dir, name), response.body().bytes());
                            } else {
                                Logger.logVerbose("AppConfig_preloadAll", "failure=>" + url + "||" + response.code());
                            }
                        } catch (IOException | IllegalArgumentException e) {
                            Logger.logVerbose("AppConfig_preloadAll", "error=>" + url + "||" + FileUtil.errorMessage(e));
                        }
                    }
                    if (activity instanceof LoadingActivity && !activity.isFinishing()) {
                        ((LoadingActivity) activity).updateProgress(90 + 10 * (i + 1) / count);
                    }
                }
            }
        });
    }

    /**
     * Reopens an installed app for its update: a Salesforce app opens as usual, an H5 app loads
     * its new config and package (LoadingActivity mode 4).
     */
    public void switchApp(Activity activity, AppInfo info) {
        if (AppConstants.platformName.equalsIgnoreCase(info.getType())) {
            LoginManager.openApp(activity, info, null);
            return;
        }
        LoginManager.saveAppLogin(info);
        Intent intent = new Intent(activity, LoadingActivity.class);
        intent.putExtra("mode", 4);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * After a Salesforce sign-in: load the app's config and package (LoadingActivity mode 1), which
     * then opens home; the sign-in screen closes when it returns (request code 1).
     */
    public void startAfterLogin(Activity activity) {
        Intent intent = new Intent(activity, LoadingActivity.class);
        intent.putExtra("mode", 1);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Deletes the current app's data cache (cache and local expiry files) and opens home again.
     */
    public void clearUserCache(Activity activity) {
        // With no app paths set there is no app cache; "" would name all of basePath.
        if (!StringUtil.isBlank(rootPath)) {
            FileUtil.deleteInBase(cachePath);
            FileUtil.deleteInBase(localPath);
        }
        AccountUtils.openHome(activity);
    }

    /**
     * Restarts the app from LaunchActivity in a new task.
     */
    public void openLaunchActivity(Activity activity) {
        Intent intent = new Intent(activity, LaunchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public boolean isHeapDisplayEnabled() {
        return prefs().getBoolean2("SHOW_HEAP_IN_WEB_APPS");
    }

    public void setShowHeapInWebApps(boolean show) {
        prefs().putBoolean("SHOW_HEAP_IN_WEB_APPS", show);
    }

    /**
     * The touch-point menu entries below are shown until switched off.
     */
    public boolean isInstallAppShown() {
        return !prefs().hasKey("SHOW_INSTALL_APP_IN_TP") || prefs().getBoolean2("SHOW_INSTALL_APP_IN_TP");
    }

    public void setShowInstallApp(boolean show) {
        prefs().putBoolean("SHOW_INSTALL_APP_IN_TP", show);
    }

    public boolean isNotificationShown() {
        return !prefs().hasKey("SHOW_NOTIFICATION_IN_TP") || prefs().getBoolean2("SHOW_NOTIFICATION_IN_TP");
    }

    public void setShowNotification(boolean show) {
        prefs().putBoolean("SHOW_NOTIFICATION_IN_TP", show);
    }

    /**
     * As its callers read it (the touch point, its settings switch), true means the count is NOT
     * drawn on the touch point; the count shows until switched off.
     */
    public boolean isNotificationCountShown() {
        return prefs().getBoolean2("SHOW_NOTIFICATION_COUNT_IN_TP");
    }

    public void setShowNotificationCount(boolean show) {
        prefs().putBoolean("SHOW_NOTIFICATION_COUNT_IN_TP", show);
    }

    /**
     * Outcome of refreshToken.
     */
    public interface RefreshCallback {
        void onSuccess();

        void onFailure(String failureInfo);

        /**
         * The refresh was refused: the user has to sign in again.
         */
        void onCancel();

        void onError(Exception e);
    }

    /**
     * Outcome of refreshSFToken; see there for when each is called.
     */
    public interface TokenRefreshListener {
        void onRefreshSuccess();

        void onRefreshRetry();

        void onRefreshFailure();
    }
}
