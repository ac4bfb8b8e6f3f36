/*
 * Gives a WebView page two JavaScript entry points into native code. callHandler sends a method
 * name to a handler that answers later by calling a named JS function. callHandlerSync returns a
 * string at once. Data requests are parsed in getDataByTelteren and served either from an
 * encrypted file cache or over HTTP via HttpRequestCallback. Every answer ends in getDataSuccess,
 * or in the older wrapper when getDataByIosVer chooses it. Dotted method names go to ExecTask on
 * the thread pool, and work posted to handler, webView or runOnUiThread moves onto the UI thread.
 */
package com.telteren.manager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.activity.SFLoginActivity;
import com.telteren.fragment.InstallAppFragment;
import com.telteren.fragment.SFLoginFragment;
import com.telteren.listener.OnCallBackListener;
import com.telteren.manager.api.LocalNotifications;
import com.telteren.model.AppInfo;
import com.telteren.view.ShareDialog;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback.DownloadCallback;
import app.localconfig.ResponseParser;
import app.print.PrintTaskFactory;
import app.shortcut.Downloader;
import app.util.FileUtil;
import app.util.HttpUtil;
import app.util.Logger;
import app.util.Md5Utils;
import app.util.NetworkUtilsKt;
import app.util.StringUtil;
import app.util.SystemUtilKt;

/**
 * android app使用的webview 交换数据的类
 */
public class JSApi {
    public static final int IMAGE_REQUEST_CODE = 88;
    /**
     * Starts at -1, but the constructor always overwrites it. ExecTask, the bridge calls and
     * oAuthSignIn read it.
     */
    int appId = -1;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built this object.
     * The HTTP callback and retry tasks post onto it.
     */
    Handler handler;
    /**
     * False by default. When setAutoShowLoadView turns it on, a data request first calls
     * updateFragment and an old-style answer then calls refreshFragmentData.
     */
    private boolean isAutoShowLoadingView;
    private String httpUrl;
    WebView webView;
    int packageId;
    /**
     * The most recent share dialog; a new one is built only when this is null or no longer
     * showing.
     */
    private ShareDialog dialog;
    HomeActivity homeActivity;
    /**
     * Last download percentage sent to the page, used to skip repeated progress reports. It is
     * reset to 0 before each file share.
     */
    private int downLoadProgress;

    public JSApi(HomeActivity homeActivity, WebView webView, int appId, int packageId) {
        this.homeActivity = homeActivity;
        handler = new Handler();
        this.webView = webView;
        this.appId = appId;
        this.packageId = packageId;
    }

    private void getDataByTelteren(final String data, final String callback) {
        Logger.logDebug("getDataByTelteren", "params=>" + data + "||" + callback);
        String params = data;
        String method = null;
        String contentType = null;
        String api = null;
        String cache = null;
        String expire = null;
        String header = null;
        long expireTime = 0;
        try {
            JSONObject json = new JSONObject(params);
            method = json.optString("method");
            contentType = json.optString("Content-Type");
            api = json.optString("api") ;
            // Percent signs are escaped before spaces; in the other order, the % of each new %20
            // would become %2520. For example, "a b%c" becomes "a%20b%25c".
            api = api.replace("%","%25");
            api = api.replace(" ","%20");//把空格转为%20

            cache = json.optString("cache");
            expireTime = json.optLong("expireTime");
            header = json.optJSONObject("header") == null ? null : json.optJSONObject("header").toString();
            // A missing "param" object makes optJSONObject return null, so toString throws. params
            // then ends up null in the catch, while api and the fields read before it keep their
            // values.
            params = json.optJSONObject("param").toString();
        }
        catch (Exception e) {
            Logger.logDebug("getDataByTelteren", "解析params exception");
            e.printStackTrace();
            params = null;
        }

        // With no api there is no request and no callback at all.
        if (StringUtil.isBlank(api)) {
            return;
        }

        // A relative path is joined to the instance URL of the current login token, so "x/y"
        // becomes that URL followed by "/x/y".
        if (!api.startsWith("http")) {
            api = LoginInfo.getInstance().getToken().getInstanceUrl() + "/" + api;
        }

        if(isAutoShowLoadingView)
            homeActivity.updateFragment();

        final String url = api;

        long current = System.currentTimeMillis();

        // expire is an absolute time in milliseconds that is stored beside the cached data.
        // Without expireTime it is now plus 86,400,000 ms, which is one day. Otherwise expireTime
        // is read as seconds, so 5 becomes "5000".
        if (expireTime == 0)
            expire = "" + (current + 60 * 60 * 24 * 1000);
        else
            expire = "" + (expireTime * 1000);
        // Only cache "1" reads the cache, and only while the stored expiry is at or after now. A
        // blank expiry file falls back to HTTP.
        if ("1".equals(cache)) {
            String local = FileUtil.readEncryptedInBase(AppConfig.localPath + Md5Utils.md5(url));
            Logger.logDebug("getDataByTelteren", "local=>" + local + "||" + current);

            if (!StringUtil.isBlank(local) && Long.parseLong(local) >= current) {
                readLocal(url, params, callback, method, contentType, header, expire);
            } else {
                Logger.logDebug("getDataByTelteren", "cache time out");
                getDataByHttp(url, params, callback, method, contentType, header, expire);
            }
        } else {
            Logger.logDebug("JgetDataByTelteren", "by http=>" + url);
            getDataByHttp(url, params, callback, method, contentType, header, expire);
        }
    }

    /**
     * Hands dotted method names to ExecTask on the shared pool, so the reflective call and its
     * work stay off the calling thread.
     */
    private void execManager(String method, String param, final String callback, final String param2) {
        Logger.logDebug("JSApi_execManager", "method=>" + method + "||%%" + param + "||" + callback + "||" + param2);
        ThreadManager.getPool().execute(new ExecTask(this, method, param, callback, param2));
    }

    /**
     * 返回getResult串
     */
    final String getDataResult(String data) {
        // HttpFailTask uses this to wrap a raw response body before it goes to the page.
        return JsonResponse.wrapResultData(data);

    }

    /**
     * Only forwards to requestHttp. RefreshRetryListener calls requestHttp directly to resend a
     * request after a token refresh.
     */
    private void getDataByHttp(final String url, final String params, final String callback, final String method, final String contentType, final String headStr, final String expire) {
        requestHttp(url, params, callback, method, contentType, headStr, expire);
    }

    final void requestHttp(final String url, final String params, final String callback,
                     final String method, final String contentType, final String headStr, final String expire) {

        // The callback object keeps every argument, so a 401 can be retried with identical values.
        HttpUtil.sendRequest(true, method, params, headStr, contentType, url, new HttpRequestCallback(this, callback, url, expire, params, method, contentType, headStr));

    }

    /**
     * 从本地缓存取数据
     */
    private void readLocal(final String url, final String params, final String callback, final String method, final String contentType, final String headStr, final String expire) {
        // Runs on the pool so the file read stays off the UI thread. A cached answer takes the
        // same version check as a network success.
        ThreadManager.getPool().execute(new Runnable() {
            @Override
            public void run() {
                String data = FileUtil.readEncryptedInBase(AppConfig.cachePath + Md5Utils.md5(url));
                Logger.logDebug("getDataByTelteren", "by cache=>" + data);
                String result = null;
                if (StringUtil.isBlank(data)) {
                    /**
                     * 如果缓存为空，则从网络取数据
                     */
                    getDataByHttp(url, params, callback, method, contentType, headStr, expire);
                } else {
                    result = JsonResponse.adaptResultByVersion(data);
                    getDataByIosVer(callback, result);
                }
            }
        });

    }

    final void getDataByIosVer(String callback, String result) {
        Logger.logDebug("getDataByIosVer", "data=>" + result);
        // Chooses the answer format by native API version: up to 1.0.2 gets the old obj wrapper,
        // and 1.0.3 and above gets a direct call. A version ranked between the two gets no
        // callback.
        if (StringUtil.compareVersions(LoginInfo.getInstance().getConfigInfo().getNativeApiVersion(), "1.0.2") <= 0) {
            Logger.logDebug("getDataByIosVer", ".2 low");
            getDataSuccessByOld(callback, result);
        } else if (StringUtil.compareVersions(LoginInfo.getInstance().getConfigInfo().getNativeApiVersion(), "1.0.3") >= 0) {
            getDataSuccess(callback, result);
        }

    }

    /**
     * 获取数据成功
     */
    final void getDataSuccess(final String callback, final String data) {
        // callback is pasted into the script as a function name and data as an expression. For
        // example, callback "cb" with data {"a":1} runs cb({"a":1});. The url form is only logged.
        String url = "javascript:" + callback + "(" + data + ");";
        final String js = callback + "(" + data + ");";
        Logger.logDebug("getDataSuccess", "url=>" + url);
        Logger.logDebug("callback_js__", "jsapi success=>" + js);
        // evaluateJavascript must run on the UI thread, so the call is posted to the view. This
        // lets callers on pool or network threads use this method.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }

    /**
     * 旧版本使用的成功回调
     */
    private void getDataSuccessByOld(String callback, final String data) {
        // Older pages get one object whose callback field is the function itself and whose data
        // field is the result; for example, cb receives {callback: cb, data: {...}}.
        final String url = "javascript:var obj = new Object();obj.callback = "
                + callback + ";obj.data = " + data + ";" + callback
                + "(obj);";
        final String js = "var obj = new Object();obj.callback = "
                + callback + ";obj.data = " + data + ";" + callback
                + "(obj);";
        Logger.logDebug("getDataSuccessByOld", "url=>" + url);
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
                // Pairs with the updateFragment call that getDataByTelteren makes before a request
                // when auto loading view is on.
                if(isAutoShowLoadingView)
                    homeActivity.refreshFragmentData();
            }
        });

    }

    final void errorResult(String callback, Exception e) {

        // Turns the exception into the error payload for the page and always sends it through the
        // direct callback, whatever the native API version.
        String data = ErrorMessages.networkErrorForActivity(e, homeActivity);
        getDataSuccess(callback, data);
    }

    /**
     * 按网络状态回调超时或无网络错误
     */
    final void timeOut(String callback) {

        // Tells a slow server from a missing connection by checking connectivity when the report
        // is made: TIME_OUT when a network is available, NO_INTERNET otherwise.
        String data = NetworkUtilsKt.isNetworkAvailable(homeActivity) ? JsonResponse.buildStatusJson(false, "telteren",
                "TIME_OUT", "Time out.", "")
                : JsonResponse.buildStatusJson(false, "telteren", "NO_INTERNET",
                "NO_INTERNET", "");
        getDataSuccess(callback, data);
    }

    /**
     * Called by page script on the WebView's JavaScript thread, not the UI thread. data is a JSON
     * string whose "callback" field names the JS function that will receive the answer.
     */
    @JavascriptInterface
    public void callHandler(final String method, final String data, String param2) {
        final String callback = parseCallback(data);
        Logger.logDebug("callHandler_method", "method data callback=>" + method
                + "||" + data + "||" + callback);

        // While the install fragment is current, loading view, touch point and sign-in calls are
        // ignored and get no answer.
        if (homeActivity.getCurrentFragment().getClass() == InstallAppFragment.class) {
            if ("hideLoadingView".equals(method) || "hideLoadingView".equals(method)
                || "reSignIn".equalsIgnoreCase(method) || "OAuthSignIn".equalsIgnoreCase(method)
                || "showTouchPoint".equals(method) || "hideTouchPoint".equals(method)) {
                return;
            }
        }

        // Data requests move to the UI thread before parsing; only the HTTP call or the cache read
        // then leaves it.
        if ("getDataByTelteren".equals(method)) {
            homeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getDataByTelteren(data, callback);
                }
            });

        } else if (method.contains(".")) {
            // Any name containing a dot, such as "http.request", lands here before the plain names
            // below are checked.
            execManager(method, data, callback, param2);
        } else if ("getUserInfo".equals(method)) {
            getUserInfo(callback);
        } else if ("showLoadingView".equals(method)) {
            showLoadingView(data);
        } else if ("hideLoadingView".equals(method)) {
            hideLoadingView();
        }else if ("setAutoShowLoadView".equals(method)) {
            setAutoShowLoadView(data);
        }else if ("setAutoShowTouchPoint".equals(method)) {
            setAutoShowTouchPoint(data);
        } else if ("showTouchPoint".equals(method)) {
            showTouchPoint();
        }else if ("hideTouchPoint".equals(method)) {
            hideTouchPoint();
        } else if ("getNetWorkType".equals(method)) {
            getNetWorkType(callback);
        } else if ("getDriverInfo".equals(method)) {
            getDriverInfo(callback);
        } else if ("showIDInputView".equals(method)) {
            showIDInputView(data, callback);
        } else if ("hideIDInputView".equals(method)) {
            hideIDInputView();
        } else if ("removeCoverView".equals(method)) {
            removeCoverView();
        } else if ("setStatusBarColor".equals(method)) {
            setStatusBarColor(data);
        } else if ("getQRCode".equals(method)) {
            getQRCode(data);
        } else if ("showMap".equals(method)) {
            showMap(data);
        } else if ("getScreenshot".equals(method)) {
            getScreenshot(data, callback);
        } else if ("setLocalNotification".equals(method)) {
            setLocalNotification(data, callback);
        } else if ("removeLocalNotification".equals(method)) {
            removeLocalNotification(data, callback);
        } else if ("getAllHTMLList".equals(method)) {
            getHtmlList(callback);
        } else if ("showShareView".equals(method)) {
            showShareView(data, callback);
        } else if ("reSignIn".equalsIgnoreCase(method)) {
            reSignIn();
        } else if ("showCoverView".equalsIgnoreCase(method)) {
            showCoverView();
        } else if ("OAuthSignIn".equalsIgnoreCase(method)) {
            Logger.logDebug("callHandler_method", "method1=>" + method + "||" + data);
            oAuthSignIn(data);
        } else if("printText".equalsIgnoreCase(method)){
            printText(data);
        }
        else if("location2getCurrentPosition".equalsIgnoreCase(method)){//获取单次位置
            getCurrentPosition(data);
        }
        else if("location2watchPosition".equalsIgnoreCase(method)){//监听位置
            getWatchPosition(data);
        }
        else if("location2clearWatch".equalsIgnoreCase(method)){//清除监听位置
            clearWatchPosition(data);
        }
    }

    /**
     * Returns the bridge's string straight to the calling script, which waits until runTelterenApi
     * finishes. No second parameter is passed.
     */
    @JavascriptInterface
    public String callHandlerSync(final String method, final String param) {
        Logger.logDebug("v2_callHandlerSync_method", "method=>" + method + "||" + param );
        return TelterenJsBridge.runTelterenApi(homeActivity, webView, appId, packageId, method, param,  null);
    }

    /**
     * 显示/隐藏小圆点
     */
    public void  hideTouchPoint() {
        homeActivity.hideTouchPointAsync();
    }
    public void showTouchPoint() {
        homeActivity.showTouchPoint();
    }


    /**
     * 获取网络类型
     */

    private void getNetWorkType(final String callback) {


        // Goes through getDataByIosVer, so old pages get the obj wrapper. getDriverInfo, by
        // contrast, always uses the direct call.
        String data = NetworkUtilsKt.getNetworkStatus(homeActivity);
        getDataByIosVer(callback, JsonResponse.adaptResultByVersion(data));

    }

    /**
     * 获取使用者安装APP信息
     */

    private void getDriverInfo(String callback) {

        String data = ResponseParser.buildAppInfoJson(homeActivity);
        getDataSuccess(callback, JsonResponse.adaptResultByVersion(data));
    }

    /**
     * 当前使用者的信息，如username、name等
     */

    private void getUserInfo(final String callback) {

        // Runs on the pool because it reads a file. The app id comes from stored preferences
        // rather than from the appId field.
        ThreadManager.getPool().execute(new Runnable() {
            @Override
            public void run() {
                int appId = ConfigPreferences.getInstance().getInt2("MID_APP_ID");
                String userInfo = FileUtil.readBaseFile(AppPathProvider.getUserInfoPathForDeveloper(appId, packageId));
                Logger.logDebug("getUserInfo", "userInfo=>" + userInfo);
                // With no stored user info, the answer is a plain success status with empty
                // fields.
                if(StringUtil.isBlank(userInfo)){
                    String data = JsonResponse.buildStatusJson(true, "", "", "", "");
                    getDataSuccess(callback, data);
                    return;
                }
                // Builds a small JSON object from the comma-split text instead of parsing it.
                // Brackets and braces are stripped from each piece, and only pieces mentioning
                // LanguageLocaleKey, Name, Username or Id are kept.
                StringBuilder sb = new StringBuilder();
                sb.append("{");
                for (String item :
                        userInfo.split(",")) {
                    if (item.contains("[") || item.contains("]") || item.contains("{") || item.contains("}")) {
                        item = item.replace("[", "").replace("}", "").replace("]", "").replace("{", "");
                    }
                    if (item.contains("LanguageLocaleKey")) {
                        sb.append(item);
                        sb.append(",");
                    } else if (item.contains("Name")) {
                        sb.append(item);
                        sb.append(",");
                    } else if (item.contains("Username")) {
                        sb.append(item);
                        sb.append(",");
                    } else if (item.contains("Id")) {
                        // Only the key of an Id pair is lowercased, so "Id":"005" becomes
                        // "id":"005" and the value keeps its case.
                        String items[] = item.split(":");
                        sb.append(items[0].toLowerCase(Locale.US) + ":" + items[1]);
                        sb.append(",");
                    }
                }
                // Drops the comma after the last kept piece before the object is closed.
                sb.deleteCharAt(sb.length() - 1);
                sb.append("}");
                userInfo = sb.toString();
                Logger.logDebug("getUserInfo", "userInfo=>" + userInfo);
                String data = JsonResponse.adaptResultByVersion(userInfo);
                getDataSuccess(callback, data);
            }
        });

    }

    private void setAutoShowLoadView(String data){
        try {
            JSONObject json = new JSONObject(data);
            // Only a present "value" key changes the flag, so {} leaves the current setting
            // unchanged.
            if(json.has("value"))
                isAutoShowLoadingView = json.optBoolean("value");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setAutoShowTouchPoint(String data){
        try {
            JSONObject json = new JSONObject(data);
            // A missing value reads as false and turns interaction off.
            boolean value = json.optBoolean("value");
            homeActivity.setInteractionEnabled(value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置通知
     */
    private void setLocalNotification(String data, String callback) {
        // Passes the raw data string on, unlike removeLocalNotification, which parses it first.
        getDataSuccess(callback, JsonResponse.adaptResultByVersion(LocalNotifications.setLocalNotification(homeActivity, data)));
    }

    /**
     * 移除通知
     */
    private void removeLocalNotification(String data, String callback) {
        try {
            JSONObject json = new JSONObject(data);
            // Malformed JSON is only logged, so the page gets no answer.
            getDataSuccess(callback, JsonResponse.adaptResultByVersion(LocalNotifications.cancelLocalNotification(homeActivity, json)));
        } catch (JSONException e) {
            Logger.logDebug("removeLocalNotification", "json解析失败");
            e.printStackTrace();
        }

    }

    /**
     * scan QRCode
     */
    private void getQRCode(String data) {
        Logger.logDebug("getQRCode", "data=>" + data);
        try {
            JSONObject json = new JSONObject(data);
            final boolean continuousScan = json.optBoolean("continuousScan");
            boolean isFrontCamera = json.optBoolean("isFrontCamera");
            // This callback name comes from the data's own "callback" field, and the answer
            // arrives whenever the scan listener fires.
            final String callback = json.optString("callback");
            homeActivity.requestPermission(continuousScan, isFrontCamera, new OnCallBackListener() {
                @Override
                public void onCallBack(String result, boolean didCancel) {
                    // When the listener's flag is true, the scanned text becomes {"text":'...'}.
                    // Quotes are escaped and line breaks are written as \n and \r, so the JS
                    // literal stays on one line. When the flag is false, the page receives the
                    // closed-view error.
                    String text = didCancel ? JsonResponse.adaptResultByVersion("{\"text\":'"
                            + StringUtil.escapeQuotes(result).replace("\n", "\\n").replace("\r", "\\r") + "'}") :
                            ErrorMessages.qrCodeViewClosed();
                    getDataSuccess(callback, text);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.logDebug("getQRCode", "json=>exception");
        }
    }

    /**
     * 获取地理位置信息 单次
     */
    private void getCurrentPosition(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // Missing fields become 0 or false before they are passed to the activity; the same
            // holds in getWatchPosition.
            int listIndex = json.optInt("listIndex");
            int timeout = json.optInt("timeout");
            boolean enableHighAccuracy = json.optBoolean("enableHighAccuracy");
            homeActivity.requestLocation(listIndex,timeout,enableHighAccuracy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听地理位置变化
     */
    private void getWatchPosition(String data) {
        try {
            JSONObject json = new JSONObject(data);
            int listIndex = json.optInt("listIndex");
            int watchId = json.optInt("watchID");
            int timeout = json.optInt("timeout");
            boolean enableHighAccuracy = json.optBoolean("enableHighAccuracy");
            homeActivity.requestPosition(listIndex,watchId,timeout, enableHighAccuracy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     *  清除监听地理位置变化
     */
    private void clearWatchPosition(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // Only an "arg" object is used; its "0" entry, which defaults to 0, goes to
            // onPageSelected.
            JSONObject jsonObject = json.optJSONObject("arg");
            if(jsonObject!=null){
                int pos = jsonObject.optInt("0");
                homeActivity.onPageSelected(pos);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取截图
     */
    private void getScreenshot(String data, final String callback) {
        try {
            JSONObject json = new JSONObject(data);
            Object saveObj = json.opt("savePhotoToAlbum");
            final int width = json.optInt("width");
            final int height = json.optInt("height");
            final int x = json.optInt("x");
            final int y = json.optInt("y");
            // A missing savePhotoToAlbum means save. A present value saves only when it reads "1"
            // or "true", so 0 or "no" do not save.
            boolean save = saveObj == null ? true : saveObj.toString().equals("1") || saveObj.toString().equals("true");

            homeActivity.requestUpload("V1",save, width, height, x, y, new OnCallBackListener() {
                @Override
                public void onCallBack(String data, boolean success) {
                    // The listener result goes straight to the page, and its flag is not used.
                    getDataSuccess(callback, data);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示加载框
     */
    private void showLoadingView(String data) {
        try {
            final JSONObject jsonObject = new JSONObject(data);
            final String text = jsonObject.optString("text");
            Logger.logDebug("showLoadingView", "do");
            // Posted to the handler so fragment changes run on its thread. A blank text picks a
            // fixed string resource, and any other text is loaded as a URL.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(StringUtil.isBlank(text))
                        homeActivity.changeFragmentIndex(R.string.T00114);
                    else
                        homeActivity.loadFragmentUrl(text);
                    homeActivity.updateFragment();
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 隐藏加载框
     */
    private void hideLoadingView() {
        Logger.logDebug("hideLoadingView", "do");
        homeActivity.refreshFragmentData();
    }

    /**
     * 显示ID输入框
     */
    private void showIDInputView(String param2, String callback) {
        homeActivity.showIdInputView(param2, callback);
    }

    private void hideIDInputView() {
        homeActivity.hideIdInputView();
    }


    /**
     * 移除封面
     */
    private void removeCoverView() {
        Logger.logDebug("removeCoverView", "do");
        homeActivity.onCoverRemoved();
    }

    /**
     * 显示封面
     */
    private void showCoverView() {
        homeActivity.resetFragmentIfNeeded();
    }

    /**
     * 设置状态栏背景颜色
     */
    private void setStatusBarColor(String data) {
        try {
            JSONObject json = new JSONObject(data);
            final String color = json.optString("color");
            // An empty or unknown color makes parseColor throw, and the second catch clause
            // handles it. Only a parsed color reaches the UI thread.
            final int colorInt = Color.parseColor(color);
            homeActivity.runOnUiThread(() -> SystemUtilKt.setStatusBarColor2(homeActivity, colorInt));
        } catch (JSONException e) {
            Logger.logDebug("Status_color", "json=>exception");
            e.printStackTrace();
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            Logger.logDebug("Status_color", "color=>exception");
            e.printStackTrace();
        }
    }

    /**
     * 显示地图
     */
    private void showMap(String data) {
        try {
            JSONObject json = new JSONObject(data);
            String address = json.optString("address");
            openMap(address);
        } catch (JSONException e) {
            Logger.logDebug("showMap", "json解析失败");
            e.printStackTrace();
        }
    }

    /**
     * 打开地图
     */
    private void openMap(String address) {
        homeActivity.openMap(address);
    }

    /**
     * 获取所有HTML列表
     */
    private void getHtmlList(String callback) {
        String data = JsonResponse.adaptResultByVersion(AppConfig.getInstance().getHtmlList());
        getDataSuccess(callback, data);
    }

    /**
     * 打开分享
     */
    private void showShareView(String data, final String callback) {
        try {
            JSONObject json = new JSONObject(data);
            final String text = json.optString("text");
            final String url = json.optString("url");
            final String image = json.optString("image");
            final String fileName = json.optString("fileName");
            final String headXML = json.optString("header");
            // A file is downloaded and shared only when url, fileName and header are all
            // non-blank. Otherwise text, then url, then image is shared directly.
            if (!StringUtil.isBlank(url) && !StringUtil.isBlank(fileName) && !StringUtil.isBlank(headXML)) {
                downLoadProgress = 0;
                File file = FileUtil.getFile(FileUtil.shareDir + fileName);
                // The resolved file must lie inside the share directory. A name like "../x" stops
                // here, and nothing is shared or answered.
                if (!isInsideDir(FileUtil.getFile(FileUtil.shareDir), file)) {
                    Logger.logDebug("showShareView", "invalid fileName=>" + fileName);
                    return;
                }
                // Any earlier file with the same name is removed before the download writes the
                // new one.
                FileUtil.deleteRecursive(file);
                new Downloader().download(homeActivity, url, headXML, file, new DownloadCallback() {
                    @Override
                    public void onFailure(final String fileUrl) {

                    }

                    @Override
                    public void onError(final Exception e) {
                        homeActivity.showErrorMessage(NetworkErrorMessages.getNetworkErrorMessage(e, homeActivity), null);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onFinish(int progress) {
                        // Repeated percentages are skipped. Because the counter starts at 0, a
                        // first report of 0 is skipped too.
                        if (downLoadProgress == progress) {
                            return;
                        }
                        downLoadProgress = progress;
                        JSONObject data1 = new JSONObject();
                        try {
                            // Progress reaches the page as a fraction through the direct callback;
                            // for example, 45 becomes 0.45.
                            data1.put("progress", progress / 100.00);
                            String data = JsonResponse.buildObjectJson(true, "", "", "", data1);
                            getDataSuccess(callback, data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only a report of exactly 100 opens the share dialog for the file, using
                        // its MIME type.
                        if (progress == 100) {
                            String mimeType = FileUtil.getMimeType(file);
                            share(mimeType, file);
                        }
                    }
                });
            } else {
                if (!StringUtil.isBlank(text)) {
                    share("text/plain", text);
                } else if (!StringUtil.isBlank(url)) {
                    share("text/plain", url);
                } else {
                    // With no text or url, the image string is shared under the bare "image/"
                    // type, even when it is blank.
                    share("image/", image);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths so that dot segments and links are resolved first. Appending a
     * separator stops a sibling such as share2 from matching a base named share. Any IOException
     * rejects the file.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    private void share(String type, final File file) {

        // Skips the request while a share dialog is still showing. The dialog is built and
        // assigned on the UI thread.
        if (dialog == null || !dialog.isShowing()) {
            homeActivity.runOnUiThread(() -> {
                        dialog = new ShareDialog(homeActivity, AccountUtils.queryShareTargets(homeActivity), type, file, null);
                        dialog.show();
                    }
            );
        }
    }

    /**
     * 打印
     */
    private void printText(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String orientation = jsonObject.optString("orientation");
            int width = jsonObject.optInt("width");
            int height = jsonObject.optInt("height");
            String text = jsonObject.optString("text");

            // The text is read as HTML, so tags become styled text before printing; a missing
            // width or height reaches the factory as 0.
            PrintTaskFactory.create(homeActivity,
                    Html.fromHtml(text), width, height, orientation).print();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void share(String type, String content) {
        // Same guard as the file overload, here for text content.
        if (dialog == null || !dialog.isShowing()) {
            homeActivity.runOnUiThread(() -> {
                        dialog = new ShareDialog(homeActivity, AccountUtils.queryShareTargets(homeActivity), type, content, null);
                        dialog.show();
                    }
            );
        }
    }

    /**
     * 重新登录
     */
    private void reSignIn() {
        // Reads the formal account file for the stored app id; a blank file does nothing.
        // Otherwise its endpoints go to the login screen as {"records":...} with request code 1.
        int appId = ConfigPreferences.getInstance().getInt2("MID_APP_ID");
        String appInfo = FileUtil.readBaseFile(AppPathProvider.getFormalAccountPath(appId));
        if (!StringUtil.isBlank(appInfo)) {
            AppInfo app = ResponseParser.parseAppInfo(appInfo);
            Intent intent = new Intent(homeActivity, SFLoginActivity.class);
            intent.putExtra("data", "{\"records\":" + app.getEndpoints() + "}");
            homeActivity.startActivityForResult(intent, 1);
        }
    }

    /**
     * OAuth登录
     */
    private void oAuthSignIn(final String param) {

        // Clears notifications using the appId field, then shows the login fragment on the UI
        // thread with the raw data string.
        NotificationHelper.setNotificationCleared(homeActivity, appId);
        homeActivity.runOnUiThread(() -> {
            homeActivity.showFragment(SFLoginFragment.newInstance2("V1", param, true, ""));
        });

    }

    private String parseCallback(String data) {
        // Returns null for blank or non-JSON data, or when no "callback" key exists, so methods
        // that answer get a null name.
        if (StringUtil.isBlank(data)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("callback")) {
                return json.optString("callback");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
