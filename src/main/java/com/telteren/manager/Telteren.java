/*
 * Routes JavaScript calls from a WebView to native features: database queries, files and folders,
 * HTTP, events, notifications, device and UI controls, scanning, camera and haptics. A caller
 * first stores the request's JSON text and the name of a JavaScript callback with
 * setDataAndCallBack, then invokes a method on one of the nested inner classes, which reads those
 * shared fields and hands the work to an api helper. Most results pass through callBack, which
 * both returns them and schedules a call to the named JavaScript function. Asynchronous methods
 * return straight away and send their result later from an OnCallBackListener. Such a listener
 * reads the callback field when it fires, not when the request was made.
 */
package com.telteren.manager;

import android.webkit.WebView;

import com.telteren.activity.HomeActivity;
import com.telteren.listener.OnCallBackListener;
import com.telteren.manager.api.ApiAvailability;
import com.telteren.manager.api.EventObservable;
import com.telteren.manager.api.EventObservableManager;
import com.telteren.manager.api.LocalNotifications;
import com.telteren.manager.api.ScanApi;
import com.telteren.manager.api.SystemBridge;
import com.telteren.model.SecretKey;
import com.telteren.ndk.sql.SQLiteJNI;

import app.db.HtmlDbName;
import app.jsbridge.JsApiWhitelist;
import app.util.FileUtil;
import app.util.HttpUtil;
import app.util.Logger;
import app.util.NetworkUtilsKt;
import app.util.StringUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The nested classes are inner, not static, so they are reached through an instance, as in
 * telteren.new V2().new SQLite(). All of them share the enclosing instance's data and callback
 * fields.
 */
public class Telteren {

    private HomeActivity homeActivity;
    private WebView webView;
    /**
     * Raw JSON text of the current request. It is set only by setDataAndCallBack and parsed again
     * by each method that needs it.
     */
    private String data;
    /**
     * Name of the JavaScript function that receives results. When it is blank, callBack returns
     * results without touching the WebView.
     */
    private String callback;
    /**
     * Chooses the per-app database file in SQLite.query and is passed to the file, folder, push
     * and settings helpers.
     */
    private int appId;
    private int packageId;

    public Telteren(HomeActivity homeActivity, WebView webView, int appId, int packageId) {
        this.homeActivity = homeActivity;
        this.webView = webView;
        this.appId = appId;
        this.packageId = packageId;
    }

    /**
     * Returns data unchanged in every case, so a method can both answer its caller directly and
     * notify the page. For example, callback "cb1" and data {"ok":true} evaluate the script
     * cb1({"ok":true}); in the page.
     */
    private String callBack(String data) {
        Logger.logDebug("Telteren_callBack", "data=>" + callback + "||" + data);
        if (StringUtil.isBlank(callback)) {
            return data;
        }

        String sequence = callback + "(" + data + ");";
        // Posting moves evaluateJavascript onto the WebView's thread, which WebView requires. This
        // lets listeners that fire on other threads call callBack.
        webView.post(() -> webView.evaluateJavascript(sequence, null));
        return data;
    }

    /**
     * get data json
     *
     * @return JSONObject
     */
    private JSONObject getDataObject() {
        Logger.logDebug("Telteren_getDataObject", "data=>" + data);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            Logger.logDebug("Telteren_getDataObject", "get JSONObject error=>" + FileUtil.stackTraceToString(e));
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds a new instance on every call, so nothing is shared between instances except what the
     * api helpers keep themselves.
     */
    public static Telteren getInstance(HomeActivity homeActivity, WebView webView, int appId, int packageId) {
        return new Telteren(homeActivity, webView, appId, packageId);
    }

    /**
     * Wraps a scan result as {"text": result} for QrCodeScanner.scan.
     */
    private JSONObject getQRCodeCallbackMessage(String result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Asks ApiAvailability whether the API described in data is available, and passes the answer
     * through callBack.
     */
    public String canUse() {
        return callBack(ApiAvailability.isApiAvailable(getDataObject()));
    }

    /**
     * Must run before each bridged call. Any method running later, including an async listener
     * still waiting, uses these values.
     */
    public void setDataAndCallBack(String data, String callback) {
        this.data = data;
        this.callback = callback;
    }

    public class V2 {

        /**
         * Runs a SQL statement from the request against the app's encrypted database and returns
         * the rows as a JSON array.
         */
        public class SQLite {

            /**
             * Kept between calls on the same instance. parseSQL leaves it unchanged when data is
             * blank or is not valid JSON.
             */
            private String sql;

            /**
             * Reads the "sql" key. A missing key gives an empty string, which query then reports
             * as a missing parameter.
             */
            private void parseSQL(String data) {
                if (StringUtil.isBlank(data)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    sql = jsonObject.optString("sql");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public String query() {
                // Locking on Telteren.class makes every query in the process, from any instance,
                // run one at a time through parsing and the native call.
                synchronized (Telteren.class) {
                    parseSQL(data);
                    if (StringUtil.isBlank(sql)) {
                        return callBack(ErrorMessages.missingParameters25());
                    }
                    try {
                        // Opens the database file for this appId under the app's database
                        // directory, using the key from SecretKey. Each row comes back as a
                        // column-to-value map.
                        List<Map<String, Object>> list = SQLiteJNI.rawQuery(sql, homeActivity.getApplicationContext().getDatabasePath(HtmlDbName.getDbName(appId)).getAbsolutePath(), SecretKey.getInstance().getSecretKey());
                        JSONArray jsonArray = new JSONArray();
                        // A null list from the native call produces an empty array, not an error.
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                Map<String, Object> map = list.get(i);
                                JSONObject jsonObject = new JSONObject();
                                Iterator<Map.Entry<String, Object>> entries = map.entrySet().iterator();
                                while (entries.hasNext()) {
                                    Map.Entry<String, Object> entry = entries.next();
                                    String mapKey = entry.getKey();
                                    Object mapValue = entry.getValue();
                                    // JSONObject.put with a null value removes the key, so null
                                    // columns are stored as "" to keep every column present in the
                                    // row object.
                                    if (mapValue == null) {
                                        mapValue = "";
                                    }
                                    jsonObject.put(mapKey, mapValue);
                                }
                                jsonArray.put(jsonObject);
                            }
                        }

                        return callBack(JsonResponse.wrapData(jsonArray));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return callBack(ErrorMessages.internalErrorFromException(e));
                    }
                }
            }
        }

        public class FileManager {

            /**
             * Each method builds a new api File helper from the current fields and returns the
             * helper's result as is. The helper receives the callback name, so here the result
             * does not pass through callBack.
             */
            public class File {

                public String open() {
                    return com.telteren.manager.api.File.create(webView, appId, packageId, data, callback).openFile(homeActivity);
                }

                public String write() {
                    return com.telteren.manager.api.File.create(webView, appId, packageId, data, callback).writeValue();
                }

                public String read() {
                    return com.telteren.manager.api.File.create(webView, appId, packageId, data, callback).readInChunks();
                }

                public String rename() {
                    return com.telteren.manager.api.File.create(webView, appId, packageId, data, callback).renameFile();
                }

                public String copyTo() {
                    return com.telteren.manager.api.File.create(webView, appId, packageId, data, callback).readFile();
                }

                public String move() {
                    return com.telteren.manager.api.File.create(webView, appId, packageId, data, callback).readAndDelete();
                }

                public String remove() {
                    return com.telteren.manager.api.File.create(webView, appId, packageId, data, callback).streamFile();
                }
            }

            /**
             * Works like File: a new api Folder helper per call, given the same shared fields,
             * with the result returned unchanged.
             */
            public class Folder {

                public String create() {
                    return com.telteren.manager.api.Folder.create(webView, appId, packageId, data, callback).createFolder();
                }

                public String rename() {
                    return com.telteren.manager.api.Folder.create(webView, appId, packageId, data, callback).renameFolder();
                }

                public String list() {
                    return com.telteren.manager.api.Folder.create(webView, appId, packageId, data, callback).listFiles();
                }

                public String copyTo() {
                    return com.telteren.manager.api.Folder.create(webView, appId, packageId, data, callback).copyFolder();
                }

                public String move() {
                    return com.telteren.manager.api.Folder.create(webView, appId, packageId, data, callback).moveFolder();
                }

                public String remove() {
                    return com.telteren.manager.api.Folder.create(webView, appId, packageId, data, callback).zipFolder();
                }
            }
        }

        public class Http {
            /**
             * Derived from priority in request() and passed to HttpUtil so the request is queued
             * at that level.
             */
            private PriorityTaskManager.Priority type;
            private String httpUrl;
            private String method;
            private String header;
            private String param;
            /**
             * Never assigned in this class, so requestWithLoginRetry always receives null here.
             */
            private String accessToken = null;
            private long timeout;
            private int priority;

            /**
             * Fills the request fields from the JSON. When the JSON cannot be parsed, it only
             * logs, and the fields keep their earlier values.
             */
            private void parseData(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String url = jsonObject.optString("url");
                    // Escaping runs only when isUrlEncoded is present and false. "%" is replaced
                    // first so the "%20" added for spaces is not escaped again. For example, "a
                    // b%" becomes "a b%25" and then "a%20b%25".
                    if (jsonObject.has("isUrlEncoded") && !jsonObject.optBoolean("isUrlEncoded")) {
                        url = url.replace("%", "%25").replace(" ", "%20");
                    }
                    param = jsonObject.optString("body");
                    header = jsonObject.optString("header");
                    method = jsonObject.optString("method");
                    timeout = jsonObject.optLong("timeout");
                    priority = jsonObject.optInt("priority");
                    // A missing or zero timeout becomes 30 before it is handed to HttpUtil.
                    if (timeout == 0) {
                        timeout = 30;
                    }

                    // URLs that do not start with "http" are never stored, so request() reports
                    // them as missing, not as malformed.
                    if (url.startsWith("http")) {
                        httpUrl = url;
                    }
                } catch (JSONException e) {
                    Logger.logDebug("execManager", "json解析失败");
                    e.printStackTrace();
                }
            }

            /**
             * Returns a text description of the current network status from NetworkUtilsKt,
             * wrapped as data.
             */
            public String getNetworkType() {
                String result = NetworkUtilsKt.getNetworkStatusText(homeActivity);
                return callBack(JsonResponse.wrapData(result));
            }

            // handle http request
            public String request() {
                parseData(data);
                if (StringUtil.isBlank(httpUrl)) {
                    return callBack(ErrorMessages.missingParameters18());
                }
                if (!StringUtil.isUrl(httpUrl)) {
                    return callBack(ErrorMessages.urlError(httpUrl));
                }
                // An empty method defaults to "get".
                if (StringUtil.isBlank(method)) {
                    method = "get";
                }

                // A missing priority reads as 0 and so maps to HIGH. A value of 1 maps to MEDIUM,
                // and any other value, including negative ones, maps to LOW.
                if (priority == 0) {
                    type = PriorityTaskManager.Priority.HIGH;
                } else if (priority == 1) {
                    type = PriorityTaskManager.Priority.MEDIUM;
                } else {
                    type = PriorityTaskManager.Priority.LOW;
                }

                // The response arrives later through the listener, which forwards the message to
                // the page through callBack.
                HttpUtil.requestWithLoginRetry(
                        homeActivity,
                        httpUrl,
                        param,
                        header,
                        timeout,
                        method,
                        accessToken,
                        new OnCallBackListener() {
                            @Override
                            public void onCallBack(String message, boolean result) {
                                super.onCallBack(message, result);
                                callBack(message);
                            }
                        },
                        type
                );
                // The caller of request() gets this fixed response straight away. The real result
                // reaches the page only through the listener.
                return ErrorMessages.asyncOnlyApiError();
            }

        }

        /**
         * Registers or removes a named JavaScript handler on the EventObservable kept for this
         * WebView. The EventObservableManager lookup uses the WebView's tag, read as a String.
         */
        public class Events {

            public String subscribe() {
                JSONObject dataObject = getDataObject();
                String eventName = dataObject.optString("eventName");
                if (StringUtil.isBlank(eventName)) {
                    return callBack(ErrorMessages.missingParameters1());
                }

                // The camel-case key "eventCallBack" is tried first, and "eventCallback" is used
                // only when it is blank.
                String eventCallback = dataObject.optString("eventCallBack"); // 兼容一下没驼峰的
                if (StringUtil.isBlank(eventCallback)) {
                    eventCallback = dataObject.optString("eventCallback");
                }
                if (StringUtil.isBlank(eventCallback)) {
                    return callBack(ErrorMessages.missingParameters12());
                }

                EventObservable eventObservable = EventObservableManager.getInstance().get((String) webView.getTag());
                // When no observable is registered for this WebView's tag, the call reports false
                // and does not raise an error.
                if (eventObservable != null) {
                    return callBack(eventObservable.subscribe(eventName, eventCallback));
                }
                return callBack(JsonResponse.wrapData(false));
            }

            /**
             * Needs only eventName. The observable decides what removing a name that was never
             * subscribed returns.
             */
            public String unsubscribe() {
                JSONObject jsonObject = getDataObject();
                String eventName = jsonObject.optString("eventName");
                if (StringUtil.isBlank(eventName)) {
                    return callBack(ErrorMessages.missingParameters1());
                }

                EventObservable eventObservable = EventObservableManager.getInstance().get((String) webView.getTag());
                if (eventObservable != null) {
                    return callBack(eventObservable.unsubscribe(eventName));
                }
                return callBack(JsonResponse.wrapData(false));
            }
        }

        /**
         * Creates, lists and cancels local notifications through LocalNotifications. create hands
         * over the raw data text, while remove hands over the parsed object.
         */
        public class LocalNotification {

            public String create() {
                return callBack(LocalNotifications.setLocalNotification(homeActivity, data));
            }

            public String list() {
                return callBack(LocalNotifications.getAllNotifications());
            }

            public String remove() {
                return callBack(LocalNotifications.cancelLocalNotification(homeActivity, getDataObject()));
            }
        }

        /**
         * getToken answers straight away. The other methods pass the parsed request to the api
         * PushNotification helper, return whatever it gives at once, and forward the later
         * listener message through callBack.
         */
        public class PushNotification {

            public String getToken() {
                return callBack(JsonResponse.wrapData(TokenManager.getToken()));
            }

            /**
             * Passes appId as an int, while list passes it as a String.
             */
            public String setStatus() {
                return com.telteren.manager.api.PushNotification.markRead(
                        homeActivity,
                        appId,
                        getDataObject(),
                        new OnCallBackListener() {
                            @Override
                            public void onCallBack(String message, boolean result) {
                                callBack(message);
                            }
                        });
            }

            public String list() {
                return com.telteren.manager.api.PushNotification.queryMessages(
                        homeActivity,
                        String.valueOf(appId),
                        getDataObject(),
                        new OnCallBackListener() {
                            @Override
                            public void onCallBack(String message, boolean result) {
                                super.onCallBack(message, result);
                                callBack(message);
                            }
                        }
                );
            }

            public String subscribe() {
                return com.telteren.manager.api.PushNotification.subscribeNotification(
                        homeActivity,
                        appId,
                        getDataObject(),
                        new OnCallBackListener() {
                            @Override
                            public void onCallBack(String message, boolean result) {
                                super.onCallBack(message, result);
                                callBack(message);
                            }
                        });
            }

            public String unsubscribe() {
                return com.telteren.manager.api.PushNotification.unsubscribeNotification(
                        homeActivity,
                        appId,
                        getDataObject(),
                        new OnCallBackListener() {
                            @Override
                            public void onCallBack(String message, boolean result) {
                                super.onCallBack(message, result);
                                callBack(message);
                            }
                        });
            }
        }

        /**
         * Device and app queries run through SystemBridge. Each method returns exactly the
         * SystemBridge call it makes, wrapped by callBack.
         */
        public class System {

            public String getNativeAppInfo() {
                return callBack(SystemBridge.getAppVersionInfo(homeActivity));
            }

            public String getOSInfo() {
                return callBack(SystemBridge.getDeviceInfo());
            }

            /**
             * Returns the result of SystemBridge.getLanguage.
             */
            public String isJailbroken() {
                return callBack(SystemBridge.getLanguage());
            }

            /**
             * Calls returnToPresenter on the activity first, then reports true whatever that call
             * did.
             */
            public String exit() {
                homeActivity.returnToPresenter();
                return callBack(JsonResponse.wrapData(true));
            }

            /**
             * Settings, orientation and notification controls for the hosted page. The methods
             * that take data pass the parsed JSON object. getInfo and notificationStatus answer
             * later through a listener.
             */
            public class H5App {

                public String setSettings() {
                    return callBack(SystemBridge.saveSettings(getDataObject()));
                }

                public String getSettings() {
                    return callBack(SystemBridge.getSettings());
                }

                public String setSupportedOrientations() {
                    return callBack(SystemBridge.setDeviceOrientation(homeActivity, getDataObject()));
                }

                public String reload() {
                    return callBack(SystemBridge.showLoadingImage(homeActivity, getDataObject()));
                }

                public String setIdentifier() {
                    // Gives SystemBridge both appId and packageId along with the request object.
                    return callBack(SystemBridge.saveIdentifier(homeActivity, appId, packageId, getDataObject()));
                }

                public String getInfo() {
                    return SystemBridge.getAppInfo(
                            new OnCallBackListener() {
                                @Override
                                public void onCallBack(String message, boolean result) {
                                    callBack(message);
                                }
                            });
                }

                public String activate() {
                    return callBack(SystemBridge.enableNotification(homeActivity));
                }

                public String obsolete() {
                    return callBack(SystemBridge.disableNotification(homeActivity));
                }

                public String notificationStatus() {
                    return SystemBridge.getNotificationStatus(homeActivity, new OnCallBackListener() {
                        @Override
                        public void onCallBack(String message, boolean result) {
                            callBack(message);
                        }
                    });
                }

                public String isVisible() {
                    return callBack(SystemBridge.isNotificationAllowed(homeActivity));
                }
            }

            public String fontSize() {
                return callBack(SystemBridge.getDeviceIdentifier(homeActivity));
            }

            public String isPhysicalKeyboardConnected() {
                return callBack(SystemBridge.getScreenInfo(homeActivity));
            }

            /**
             * Passes the raw data text, not the parsed object.
             */
            public String checkPrivacyAccess() {
                return callBack(SystemBridge.requestPermission(homeActivity, data));
            }
        }

        public class Ui {

            public class OAuthView {

                /**
                 * Gives SystemBridge the callback name directly, so delivering the result is left
                 * to SystemBridge.
                 */
                public String show() {
                    return SystemBridge.showOauthView(homeActivity, appId, data, callback);
                }
            }

            /**
             * hide calls hideLoadingImage and show calls closeNativeView. Both results pass
             * through callBack.
             */
            public class CoverView {

                public String hide() {
                    return callBack(SystemBridge.hideLoadingImage(homeActivity));
                }

                public String show() {
                    return callBack(SystemBridge.closeNativeView(homeActivity));
                }
            }

            public class SettingsView {

                public String show() {
                    return callBack(SystemBridge.showPrimaryFragments(homeActivity));
                }
            }

            public class ShareView {

                public String show() {
                    return SystemBridge.share(
                            homeActivity,
                            getDataObject(),
                            new OnCallBackListener() {
                                @Override
                                public void onCallBack(String message, boolean result) {
                                    super.onCallBack(message, result);
                                    callBack(message);
                                }
                            }
                    );
                }
            }

            /**
             * Full-screen and status-bar colour calls. The colour setters read their values from
             * the parsed request object.
             */
            public class StatusBar {

                public String hide() {
                    return callBack(SystemBridge.hideFullScreen(homeActivity));
                }

                public String backgroundColor() {
                    return callBack(SystemBridge.setStatusBarColor(homeActivity, getDataObject()));
                }

                public String textColor() {
                    return callBack(SystemBridge.setStatusBarTextColor(homeActivity, getDataObject()));
                }

                public String show() {
                    return callBack(SystemBridge.showFullScreen(homeActivity));
                }
            }

            /**
             * Each method forwards to the api TouchPoint call it names and wraps the result with
             * callBack. Config reads or stores the touch-point layout, and setCustomTouchPoint
             * takes its values from the request object.
             */
            public class TouchPoint {

                public String show() {
                    return callBack(com.telteren.manager.api.TouchPoint.dismissTouchPoint(homeActivity));
                }

                public String disableAutoShow() {
                    return callBack(com.telteren.manager.api.TouchPoint.hideTouchPoint(homeActivity));
                }

                public String hide() {
                    return callBack(com.telteren.manager.api.TouchPoint.openTouchPointPanel(homeActivity));
                }

                public String enableAutoShow() {
                    return callBack(com.telteren.manager.api.TouchPoint.showTouchPoint(homeActivity));
                }

                public String showDefaultTouchPoint() {
                    return callBack(com.telteren.manager.api.TouchPoint.loadTouchPoints(homeActivity));
                }

                public String showCustomTouchPoint() {
                    return callBack(com.telteren.manager.api.TouchPoint.loadCustomTouchPoint(homeActivity));
                }

                public String showNativeTouchPoint() {
                    return callBack(com.telteren.manager.api.TouchPoint.showNativeTouchPoint(homeActivity));
                }

                public class Config {
                    public String getDefaultTouchPoint() {
                        return callBack(com.telteren.manager.api.TouchPoint.getTouchPoints());
                    }

                    public String getCustomTouchPoint() {
                        return callBack(com.telteren.manager.api.TouchPoint.getCustomTouchPoint());
                    }

                    public String setCustomTouchPoint() {
                        return callBack(com.telteren.manager.api.TouchPoint.setCustomTouchPoint(homeActivity, getDataObject()));
                    }
                }
            }

            /**
             * Each method calls the ScreenApi method shown. enableScroll and disableScroll both
             * call setFullScreen and differ only in the flag they pass.
             */
            public class WebView {

                /**
                 * The screenshot result arrives later through the listener. The value ScreenApi
                 * returns straight away goes back to the caller unchanged.
                 */
                public String captureScreen() {
                    return com.telteren.manager.api.ScreenApi.saveScreenshot(homeActivity, getDataObject(), new OnCallBackListener() {
                        @Override
                        public void onCallBack(String message, boolean result) {
                            callBack(message);
                        }
                    });
                }

                public String disableAutoHeight() {
                    return callBack(com.telteren.manager.api.ScreenApi.lockOrientation(homeActivity));
                }

                public String disableScroll() {
                    return callBack(com.telteren.manager.api.ScreenApi.setFullScreen(homeActivity, false));
                }

                public String enableAutoHeight() {
                    return callBack(com.telteren.manager.api.ScreenApi.showStatusBar(homeActivity));
                }

                public String enableScroll() {
                    return callBack(com.telteren.manager.api.ScreenApi.setFullScreen(homeActivity, true));
                }

                public String goBack() {
                    return callBack(com.telteren.manager.api.ScreenApi.hideStatusBar(homeActivity));
                }
            }
        }

        public class Utilities {

            /**
             * The page receives {"data"-wrapped {"text": ...}} only when the scan reports success.
             * Any other outcome is reported as a user cancellation.
             */
            public class QrCodeScanner {
                public String scan() {
                    // This local variable hides the callback field inside scan. The listener's
                    // callBack call still reads the field.
                    OnCallBackListener callback = new OnCallBackListener() {
                        @Override
                        public void onCallBack(String message, boolean result) {
                            String responseBody = result ? JsonResponse.wrapData(getQRCodeCallbackMessage(message)) : ErrorMessages.cancelledByUser2();
                            callBack(responseBody);
                        }
                    };
                    return ScanApi.startScan(homeActivity, getDataObject(), callback);
                }
            }

            public class Camera {

                /**
                 * Starts ScanApi.scanWithRatio with the parsed request, and the listener later
                 * forwards the message to the page.
                 */
                public String start() {
                    return ScanApi.scanWithRatio(homeActivity, getDataObject(), new OnCallBackListener() {
                        @Override
                        public void onCallBack(String message, boolean result) {
                            Logger.logDebug("Telteren_Camera_start", "result=>" + callback + "||" + message);
                            callBack(message);
                        }
                    });
                }
            }

            public class AudioRecorder {

                /**
                 * start calls ScanApi.stopScan and forwards its later message, while stop returns
                 * ScanApi.releaseCamera at once.
                 */
                public String start() {
                    return ScanApi.stopScan(homeActivity, new OnCallBackListener() {
                        @Override
                        public void onCallBack(String message, boolean result) {
                            Logger.logDebug("Telteren_AudioRecorder_start", "result=>" + callback + "||" + message);
                            super.onCallBack(message, result);
                            callBack(message);
                        }
                    });
                }

                public String stop() {
                    return callBack(ScanApi.releaseCamera());
                }
            }

            /**
             * Each method triggers one VibratorManager pattern and always reports true, since the
             * vibration call returns nothing to check.
             */
            public class FeedbackGenerator {

                public String impact() {
                    VibratorManager.getInstance(homeActivity).vibrateLight();
                    return callBack(JsonResponse.wrapData(true));
                }

                public String notification() {
                    VibratorManager.getInstance(homeActivity).vibratePattern();
                    return callBack(JsonResponse.wrapData(true));
                }

                public String selection() {
                    VibratorManager.getInstance(homeActivity).vibrateTick();
                    return callBack(JsonResponse.wrapData(true));
                }
            }

        }
    }

    /**
     * Reports which bridge version this class serves. latest always returns "V2", and list returns
     * the versions JSON from JsApiWhitelist.
     */
    public class Version {

        public String latest() {
            return callBack(JsonResponse.wrapData("V2"));
        }

        public String list() {
            return callBack(JsonResponse.wrapData(JsApiWhitelist.getVersionsJson()));
        }
    }
}
