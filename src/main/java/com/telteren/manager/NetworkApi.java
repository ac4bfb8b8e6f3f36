/*
 * Collects static calls to the app's remote services. Each method builds a request address from
 * its arguments and hands it to HttpUtil with the AppConfig access token, a device value, or no
 * authentication, and the outcome goes to the given callback. The notification calls chain
 * together: getNotifications fetches messages since a stored cursor, saves a new cursor, rebuilds
 * local notifications, broadcasts the change, and then fetchSnoozedNotifications reloads
 * schedules. getNotifications reports to every listener registered with CallbackDispatcher, while
 * loadNotifications and getNotification report only to their own listener.
 */
package com.telteren.manager;

import android.content.Context;

import app.callback.IndexToggleCallback;
import app.callback.StringResultCallback;
import dispatcher.CallbackDispatcher;
import app.jsbridge.AppConstants;
import app.localconfig.ResponseParser;
import app.net.callback.NetCallback;
import app.util.FileUtil;
import app.util.HttpUtil;
import app.util.Logger;
import app.util.StringUtil;

import com.telteren.http.MediaTypes;
import com.telteren.listener.OnCallBackListener;

import java.util.HashMap;
import java.util.Map;

/**
 * API
 */
public abstract class NetworkApi {

    /**
     * The query string is appended exactly as given, so the caller must already have encoded it.
     * The key is passed to HttpUtil as the request tag.
     */
    public static void putNotification(Context context, int account, String queryString, StringResultCallback callback, Object key){
        String urlString = "https://apps.service.example/api/v2/apps/" + account + "/notification?" + queryString;
        HttpUtil.putFormWithTag(context, urlString, AppConfig.getInstance().getAccessToken(), null, callback,key);
    }

    /**
     * Posts json as a JSON body with the access token; no form fields are passed.
     */
    public static void createNotificationSchedule(Context context, int account,  String json,  StringResultCallback callback){
        String urlString = "https://apps.service.example/api/v2/apps/" + account + "/notification-schedules";
        HttpUtil.post(context, urlString, null, json, AppConfig.getInstance().getAccessToken(), MediaTypes.JSON, callback);
    }


    /**
     * Uses the same address and query handling as putNotification, sent as a delete with the key
     * as its tag.
     */
    public static void deleteNotification(Context context, int account, String queryString, StringResultCallback callback, Object key){
        String urlString = "https://apps.service.example/api/v2/apps/" + account + "/notification?" + queryString;
        HttpUtil.deleteFormWithParams(context, urlString, AppConfig.getInstance().getAccessToken(), null, callback,key);
    }


    /**
     * The json string is turned into a form map by StringUtil.parseEncodedQueryString before the
     * put, unlike updateAccount, which takes a ready map.
     */
    public static void updateSecurityAnswer(Context context, String json, StringResultCallback callback) {
        String urlString = "https://mid.service.example/api/v2/account/securityanswer";
        HttpUtil.putFormWithToken(context, urlString, AppConfig.getInstance().getAccessToken(), StringUtil.parseEncodedQueryString(json), callback);
    }

    /**
     * The raw Map is sent as form fields as is, with no type check on its keys or values here.
     */
    public static void updateAccount(Context context, Map json, StringResultCallback callback) {
        String urlString = "https://mid.service.example/api/v2/account";
        HttpUtil.putFormWithToken(context, urlString, AppConfig.getInstance().getAccessToken(), json, callback);
    }

    public static void changePassword(Context context, Map json, StringResultCallback callback) {
        String urlString = "https://mid.service.example/api/v2/account/password/change";
        HttpUtil.putFormWithToken(context, urlString, AppConfig.getInstance().getAccessToken(), json, callback);
    }

    /**
     * Puts json as a JSON body to the schedule with the given id under the account, with the
     * access token.
     */
    public static void updateNotificationSchedule(Context context, int account, int scheduleId,  String json,  StringResultCallback callback){
        String urlString = "https://apps.service.example/api/v2/apps/" + account + "/notification-schedules/" + scheduleId;
        HttpUtil.put(context, urlString, null, json, AppConfig.getInstance().getAccessToken(), MediaTypes.JSON, callback);
    }

    public static void getSecurityAnswer(Context context, StringResultCallback callback) {
        String urlString = "https://mid.service.example/api/v2/account/securityanswer";
        HttpUtil.getWithAuth(context, urlString, AppConfig.getInstance().getAccessToken(), callback);
    }

    /**
     * The query string is appended unencoded after the license path.
     */
    public static void getLicense(Context context, int account, String queryString, StringResultCallback callback) {
        String urlString = "https://apps.service.example/api/v2/apps/" + account + "/license?" + queryString;
        HttpUtil.getWithAuth(context, urlString, AppConfig.getInstance().getAccessToken(), callback);
    }

    /**
     * Goes through postFormNoAuth, so no access token is sent, and the reply goes to a NetCallback
     * rather than a StringResultCallback.
     */
    public static void checkSecurityAnswer(String json, NetCallback callback) {
        String urlString = "https://mid.service.example/api/v2/account/securityanswer/check";
        HttpUtil.postFormNoAuth(urlString, StringUtil.parseEncodedQueryString(json), callback);
    }

    /**
     * The download id is read from the stored LoginInfo config, so that config must be loaded
     * before this call.
     */
    public static void recordDownloadHistory(Context context, StringResultCallback callback) {
        String urlString = "https://apps.service.example/api/v2/downloadhistories/" + LoginInfo.getInstance().getConfigInfo().getDownloadId();
        HttpUtil.putFormWithToken(context, urlString, AppConfig.getInstance().getAccessToken(), null, callback);
    }

    public static void createSecurityAnswer(Context context, String json, StringResultCallback callback) {
        String urlString = "https://mid.service.example/api/v2/account/securityanswer";
        HttpUtil.postForm(context, urlString, StringUtil.parseEncodedQueryString(json), AppConfig.getInstance().getAccessToken(), callback);
    }

    public static void getMyApp(Context context, int id, StringResultCallback callback) {
        String urlString = "https://my.service.example/api/v1/my-apps";
        // Posts a single form field built by parseQueryString; an id of 42 becomes the field
        // id=42.
        HttpUtil.postForm(context, urlString, StringUtil.parseQueryString("id=" + id), AppConfig.getInstance().getAccessToken(), callback);
    }

    public static void deleteAccount(Context context, StringResultCallback callback) {
        String urlString = "https://mid.service.example/api/v2/account";
        HttpUtil.deleteForm(context, urlString, AppConfig.getInstance().getAccessToken(), callback);
    }

    /**
     * Sends a delete to the account's whole schedule collection, while deleteNotificationSchedule
     * targets one schedule id.
     */
    public static void deleteNotificationSchedules(Context context, int account,  StringResultCallback callback){
        String urlString = "https://apps.service.example/api/v2/apps/" + account + "/notification-schedules";
        HttpUtil.deleteForm(context, urlString, AppConfig.getInstance().getAccessToken(), callback);

    }

    public static void deleteMyApp(Context context, int id, StringResultCallback callback) {
        String urlString = "https://my.service.example/api/v1/my-apps/" + id;
        HttpUtil.deleteForm(context, urlString, AppConfig.getInstance().getAccessToken(), callback);
    }

    public static void deleteNotificationSchedule(Context context, int account, int scheduleId, StringResultCallback callback){
        String urlString = "https://apps.service.example/api/v2/apps/" + account + "/notification-schedules/" + scheduleId;
        HttpUtil.deleteForm(context, urlString, AppConfig.getInstance().getAccessToken(), callback);

    }

    public static void getApp(int id, NetCallback callback) {
        String urlString = "https://apps.service.example/api/v2/apps/" + id;
        // Sends AppConstants.serverUrl through getWithDeviceHeader instead of an access token.
        HttpUtil.getWithDeviceHeader(urlString, AppConstants.serverUrl, callback);
    }

    public static void getApps(Context context, StringResultCallback callback) {
        // The query values are fixed, so every call asks for the same pn=0 and ps=20 slice.
        String urlString = "https://apps.service.example/api/v2/apps?pn=0&ps=20";
        HttpUtil.getWithTokenAndDevice(context, urlString, AppConfig.getInstance().getAccessToken(), AppConstants.serverUrl, callback);
    }

    public static void getProjectPackageConfig(Context context, int projectId, int packageId, StringResultCallback callback) {
        String urlString = "https://developer.service.example/api/mobile/v1/projects/" + projectId +"/packages/" + packageId +"/config";
        HttpUtil.getWithAuth(context, urlString, AppConfig.getInstance().getAccessToken(), callback);
    }

    public static void getProjects(Context context, StringResultCallback callback) {
        String urlString = "https://developer.service.example/api/mobile/v1/projects";
        HttpUtil.getWithTokenAndDevice(context, urlString, AppConfig.getInstance().getAccessToken(), AppConstants.serverUrl, callback);
    }

    public static void getReleaseNotes(String batches, StringResultCallback callback) {
        // batches is appended to the path as given, and no token is sent.
        String urlString = "https://apps.service.example/api/v2/release-notes/batch/" + batches;
        HttpUtil.get(urlString, callback);
    }

    public static void getPublicApps(StringResultCallback callback) {
        String urlString = "https://apps.service.example/api/v2/apps/public-apps";
        HttpUtil.get(urlString, callback);
    }

    public static void getNotification(Context context, int accountId, IndexToggleCallback listener) {
        String token = TokenManager.getToken();
        Logger.logVerbose("TelterenNetManager_getNotification", "account & token =>" + accountId + " || " + token);
        if (StringUtil.isBlank(accountId+"")) {
            if (listener != null) {
                listener.onToggle(-1, false);
            }
            return;
        }
        // The token from TokenManager travels in the query, while the AppConfig access token is
        // also passed to getWithAuth.
        String url = "https://apps.service.example/api/v2/apps/" + accountId + "/messages?token=" + token;
        HttpUtil.getWithAuth(context, url, AppConfig.getInstance().getAccessToken(), new StringResultCallback() {
            @Override
            public void onError(Exception e) {
                Logger.logVerbose("TelterenNetManager_getNotification", "error=>");
                if (listener != null) {
                    listener.onToggle(-1, false);
                }
            }

            @Override
            public void onFailure(String failure) {
                Logger.logVerbose("TelterenNetManager_getNotification", "failure=>" + failure);
                if (listener != null) {
                    listener.onToggle(-1, false);
                }
            }

            @Override
            public void onSuccess(String success) {
                Logger.logVerbose("TelterenNetManager_getNotification", "success=>" + success);
                // Success passes the count parsed from the body with true, while every error or
                // failure passes -1 with false, so listeners can tell the two apart by the flag.
                int count = ResponseParser.parseDeviceStatus(success);
                if (listener != null) {
                    listener.onToggle(count, true);
                }
            }
        });
    }

    public static void getNotifications(final Context context, final OnCallBackListener onCallBackListener) {
        // The listener joins the shared CallbackDispatcher before any early return, so every later
        // dispatch in this call reaches it along with listeners that were already registered.
        if (onCallBackListener != null) {
            CallbackDispatcher.getInstance().addListener(onCallBackListener);
        }
        String cancelTag = "Fragment_Cancel_Get_Notification";
        // Returns with no dispatch when HttpUtil reports this tag as cancelled, so listeners added
        // here get no result from this call.
        if (HttpUtil.isRequestCancelled(cancelTag)) return;

        final String account = LoginAppManager.getAccountIDs(context);
        final String token = TokenManager.getToken();
        Logger.logVerbose("TelterenNetManager", "getNotifications account & token =>" + account + " || " + token);
        // With no account ids there is nothing to fetch, so success is dispatched with a null
        // message.
        if (StringUtil.isBlank(account)) {
            CallbackDispatcher.getInstance().dispatch(null, true);
            return;
        }
        // Taken before the request is sent, so the saved cursor lets the next fetch start from
        // before this request rather than after its reply.
        final long startTimeNotifications = System.currentTimeMillis();

        String cursor = NotificationHelper.getNotificationCursor();
        String urlString = "https://apps.service.example/api/v2/apps/" + account + "/messages?cursor=" + cursor +"&token=" + token;
        // Sent with cancelTag, the same tag that isRequestCancelled checks above.
        HttpUtil.getWithAuthAndTag(context, urlString, AppConfig.getInstance().getAccessToken(), new StringResultCallback() {
            @Override
            public void onError(Exception e) {
                Logger.logVerbose("TelterenNetManager", "getNotifications error");
                CallbackDispatcher.getInstance().dispatch(FileUtil.errorMessage(e), false);
            }

            @Override
            public void onFailure(String failure) {
                Logger.logVerbose("TelterenNetManager", "getNotifications failure=>" + failure);
                CallbackDispatcher.getInstance().dispatch(failure, false);
            }

            @Override
            public void onSuccess(String success) {
                Logger.logVerbose("TelterenNetManager", "getNotifications success=>" + success);
                // Steps run in order: save the cursor, clear existing notifications, apply the
                // reply with ResponseParser, broadcast the update, then fetch snoozed schedules
                // with a null listener, so that fetch's own outcome never reaches the dispatcher.
                NotificationHelper.saveNotificationCursor(startTimeNotifications);

                NotificationHelper.clearAllNotifications(context);

                ResponseParser.applyDeviceStatus(context, success);

                NotificationHelper.sendNotificationUpdateBroadcast(context);

                NetworkApi.fetchSnoozedNotifications(context, account, null);
                CallbackDispatcher.getInstance().dispatch("", true);
            }
        }, cancelTag);
    }

    /**
     * Sends the same messages request as getNotifications, but without a cancel tag, the
     * dispatcher or any local updates. The cursor is read but not saved, and only the given
     * listener hears the outcome.
     */
    public static void loadNotifications(final Context context, final OnCallBackListener onCallBackListener) {
        final String account = LoginAppManager.getAccountIDs(context);
        final String token = TokenManager.getToken();
        Logger.logVerbose("TelterenNetManager", "getNotifications account & token =>" + account + " || " + token);
        if (StringUtil.isBlank(account)) {
            if (onCallBackListener != null) {
                onCallBackListener.onCallBack(null, true);
            }
            return;
        }
        final long startTimeNotifications = System.currentTimeMillis();
        final String cursor = NotificationHelper.getNotificationCursor();
        String urlString = "https://apps.service.example/api/v2/apps/" + account + "/messages?cursor=" + cursor +"&token=" + token;
        HttpUtil.getWithAuth(context, urlString, AppConfig.getInstance().getAccessToken(), new StringResultCallback() {
            @Override
            public void onError(Exception e) {
                Logger.logVerbose("TelterenNetManager", "getNotifications error");
                if (onCallBackListener != null) {
                    onCallBackListener.onCallBack(FileUtil.errorMessage(e), false);
                }
            }

            @Override
            public void onFailure(String failure) {
                Logger.logVerbose("TelterenNetManager", "getNotifications failure=>" + failure);
                if (onCallBackListener != null) {
                    onCallBackListener.onCallBack(failure, false);
                }
            }

            @Override
            public void onSuccess(String success) {
                Logger.logVerbose("TelterenNetManager", "getNotifications success=>" + success);
                if (onCallBackListener != null) {
                    onCallBackListener.onCallBack(null, true);
                }
            }
        });
    }

    public static void getMyApps(Context context, final StringResultCallback callback) {
        String urlString = "https://my.service.example/api/v1/my-apps";
        HttpUtil.getWithAuth(context, urlString, AppConfig.getInstance().getAccessToken(), callback);
    }

    public static void getOwnApps(Context context, final StringResultCallback callback) {
        String urlString = "https://apps.service.example/api/v2/apps/mine";
        HttpUtil.getWithTokenAndDevice(context, urlString, AppConfig.getInstance().getAccessToken(), AppConstants.serverUrl, callback);
    }


    /**
     * On success the notification cache is deleted before the reply's schedules are applied, then
     * a snoozed update is broadcast. The listener may be null, as getNotifications passes it.
     */
    public static void fetchSnoozedNotifications(final Context context, final String account, final OnCallBackListener onCallBackListener) {
        String token = TokenManager.getToken();
        String urlString = "https://apps.service.example/api/v2/apps/" + account + "/notification-schedules?token=" + token;
        HttpUtil.getWithAuth(context, urlString, AppConfig.getInstance().getAccessToken(), new StringResultCallback() {
            @Override
            public void onError(Exception e) {
                Logger.logError("getSnoozedNotifications", "e=>" + FileUtil.stackTraceToString(e));
                if (onCallBackListener != null) {
                    onCallBackListener.onCallBack(FileUtil.errorMessage(e), false);
                }
            }

            @Override
            public void onFailure(String failure) {
                Logger.logError("getSnoozedNotifications", "failure=>" + failure);
                if (onCallBackListener != null) {
                    onCallBackListener.onCallBack(failure, false);
                }
            }

            @Override
            public void onSuccess(String success) {
                Logger.logError("getSnoozedNotifications", "success=>" + success);
                NotificationHelper.deleteNotificationCache(context);
                ResponseParser.applyNotificationSchedules(context, success);
                NotificationHelper.sendSnoozedNotificationUpdateBroadcast(context);
                if (onCallBackListener != null) {
                    onCallBackListener.onCallBack(null, true);
                }
            }
        });
    }


    public static void getAccountInfo(Context context, final StringResultCallback callback) {
        String urlString = "https://mid.service.example/api/v2/account";
        HttpUtil.getWithAuth(context, urlString, AppConfig.getInstance().getAccessToken(), callback);
    }

    /**
     * Builds a password grant form from the fixed client fields plus the username and password,
     * and posts it without an access token.
     */
    public static void login(String username, String password, final NetCallback callback) {
        String url = "https://mid.service.example/oauth/token";
        Map<String, String> json = new HashMap<>();
        json.put("client_id", "YOUR_CLIENT_ID");
        json.put("client_secret", "YOUR_CLIENT_SECRET");
        json.put("grant_type", "password");
        json.put("username", username);
        json.put("password", password);
        HttpUtil.postFormNoAuth(url, json, callback);
    }

    public static void signOut(Context context, final StringResultCallback callback) {
        // Signs out with a GET that carries the current access token.
        String urlString = "https://mid.service.example/api/v2/account/signout";
        HttpUtil.getWithAuth(context, urlString, AppConfig.getInstance().getAccessToken(), callback);
    }


    public static void deactivateUserNotification(Context context, Map json, StringResultCallback callback) {
        String urlString = "https://apps.service.example/api/v2/notification/deactivate-user-notification";
        HttpUtil.putFormWithToken(context, urlString, AppConfig.getInstance().getAccessToken(), json, callback);
    }

    public static void createTelterenId(int apId, int userLicenseId, Map json, NetCallback callback) {
        // The two ids fill the path and json supplies the form fields. The request is posted
        // without an access token.
        String urlString = "https://apps.service.example/api/v2/apps/" + apId + "/user-license/" + userLicenseId +"/create-account-id/";
        HttpUtil.postFormNoAuth(urlString, json, callback);
    }

    public static void getFromPath(Context context, String telterenUrl, String path, final StringResultCallback callback) {
        // telterenUrl and path are appended straight after the host, so each must begin with a
        // slash; for example, /a plus /b gives the host followed by /a/b.
        String urlString = "https://apps.service.example" + telterenUrl + path;
        HttpUtil.getWithTokenAndDevice(context, urlString, AppConfig.getInstance().getAccessToken(), AppConstants.serverUrl, callback);
    }
}
