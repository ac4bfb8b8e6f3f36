package com.telteren.manager.api;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.fragment.MidHomeFragment;
import com.telteren.fragment.SFLoginFragment;
import com.telteren.fragment.SettingFragment;
import com.telteren.listener.OnCallBackListener;
import com.telteren.manager.ErrorMessages;
import com.telteren.manager.NotificationHelper;
import com.telteren.manager.AppPaths;
import com.telteren.manager.JsonResponse;
import com.telteren.manager.PermissionUtils;
import com.telteren.manager.PageCache;
import com.telteren.manager.LoginAppManager;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.NetworkApi;
import com.telteren.manager.H5AppManager;
import com.telteren.model.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import app.callback.DownloadCallback;
import app.localconfig.ResponseParser;
import app.shortcut.Downloader;
import app.util.StringUtil;
import app.util.SystemUtilKt;
import app.util.ColorUtils;
import app.util.Logger;
import app.util.AppUtil;
import app.util.FileUtil;
import app.util.InputDeviceUtil;

/**
 * H5绘制系统相关方法管理类
 *
 */
public abstract class SystemBridge {

    /**
     * 设置状态栏颜色，返回程序执行结果
     *
     * @param activity activity
     * @param data     data
     * @return JsonResponse.success(true)或者ErrorMessages.fromException
     */
    public static String setStatusBarColor(final HomeActivity activity, JSONObject data) {
        String color = data.optString("color");
        if (StringUtil.isEmpty(color)) {
            return ErrorMessages.missingColor();
        }
        //#ffffff  alpha=1 空的话
        String alphastr = ColorUtils.toHexString((int) (data.optDouble("alpha") * 255));
        String newColor;
        if (StringUtil.isEmpty(alphastr)) {
            // The alpha hex is inserted at index 1, right after '#', turning "#RRGGBB" into
            // "#AARRGGBB". For example, "#336699" with "ff" becomes "#ff336699".
            newColor = StringUtil.insertAt(color, "ff", 1);
        } else {
            newColor = StringUtil.insertAt(color, alphastr, 1);
        }
        try {
            // Color.parseColor throws IllegalArgumentException for an unparsable string. It is
            // caught below and returned as an error, and nothing is stored or applied.
            final int colorInt = Color.parseColor(newColor);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The colour is saved and applied together on the UI thread, while success is
                    // returned before the runnable has run.
                    ConfigPreferences.getInstance().putInt("H5_STATUS_BAR_COLOR", colorInt);
                    SystemUtilKt.setStatusBarColor(activity, colorInt);
                }
            });
            return JsonResponse.success(true);
        } catch (Exception e) {
            return ErrorMessages.fromException(e);
        }
    }

    /**
     * 设置状态栏文字颜色，返回程序执行结果
     *
     * @param activity activity
     * @param data     data
     * @return JsonResponse.success(true)或者ErrorMessages.unsupportedColor()
     */
    public static String setStatusBarTextColor(final HomeActivity activity, JSONObject data) {
        String color = data.optString("color");
        Logger.info("System_setStatusBarTextColor", "color=>" + color);
        if (StringUtil.isEmpty(color)) {
            return ErrorMessages.missingColor();
        }
        // Only exact black and white are accepted, ignoring case. Other values, including short
        // forms like "#000", are unsupported. Black passes false and white passes true.
        if (color.equalsIgnoreCase("#000000")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SystemUtilKt.setStatusBarTextColor(activity, false);
                }
            });
            return JsonResponse.success(true);
        }
        if (color.equalsIgnoreCase("#ffffff")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SystemUtilKt.setStatusBarTextColor(activity, true);
                }
            });
            return JsonResponse.success(true);
        }
        return ErrorMessages.unsupportedColor();
    }

    /**
     * 设置屏幕的方向，返回程序执行结果
     *
     * @param activity activity
     * @param data     data
     * @return JsonResponse.success(true)或者相应的异常信息
     */
    public static String setDeviceOrientation(HomeActivity activity, JSONObject data) {
        JSONArray deviceOrientationArray = data.optJSONArray("deviceOrientation");
        if (deviceOrientationArray == null) {
            return ErrorMessages.missingDeviceOrientation();
        }
        try {
            // Exactly one entry selects a fixed orientation. An empty array, or two or more
            // entries, lock the orientation instead.
            if (deviceOrientationArray.length() == 1) {
                // A non-string element throws ClassCastException, which is caught below and
                // returned as an error.
                String value = (String) deviceOrientationArray.get(0);
                if ("Portrait".equalsIgnoreCase(value)) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if ("Landscape".equalsIgnoreCase(value)) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    return ErrorMessages.unsupportedDeviceOrientation();
                }
            } else {
                activity.setOrientationLocked(true);
            }
            return JsonResponse.success(true);
        } catch (Exception e) {
            e.printStackTrace();
            return ErrorMessages.fromException(e);
        }
    }

    /**
     * 移除任何的native的view回到原生界面，返回程序执行结果
     *
     * @param activity activity.
     * @return JsonResponse.success(true)
     */
    public static String closeNativeView(HomeActivity activity) {
        activity.resetFragmentIfNeeded();
        return JsonResponse.success(true);
    }

    /**
     * H5内打开第三方的登录授权页面,返回程序执行结果，
     * 并且不再接收任何的notification
     *
     * @param activity   activity
     * @param notificationId notificationId
     * @param data       data
     * @param locationID locationID
     * @return ErrorMessages.pendingResult()或者相应的异常信息
     */
    public static String showOauthView(final HomeActivity activity, int notificationId, final String data, final String locationID) {
        Logger.info("System_showOauthView", "data=>" + data + "||" + locationID);
        try {
            JSONObject json = new JSONObject(data);
            String loginUrl = json.optString("loginUrl");
            String clientID = json.optString("clientID");
            String clientSecret = json.optString("clientSecret");
            String redirectUri = json.optString("redirectUri");
            String responseType = json.optString("responseType");

            // Fields are checked in this order, so only the first missing one is reported.
            if (StringUtil.isEmpty(loginUrl)) {
                return ErrorMessages.missingLoginUrl();
            }
            if (StringUtil.isEmpty(clientID)) {
                return ErrorMessages.missingClientId();
            }
            if (StringUtil.isEmpty(clientSecret)) {
                return ErrorMessages.missingClientSecret();
            }
            if (StringUtil.isEmpty(redirectUri)) {
                return ErrorMessages.missingRedirectUri();
            }
            if (StringUtil.isEmpty(responseType)) {
                return ErrorMessages.missingResponseType();
            }
            //关闭广播接收
            NotificationHelper.stopReceivingNotifications(activity, notificationId);
            activity.runOnUiThread(() -> openOauthFragment(activity, data, locationID));
            return ErrorMessages.pendingResult();
        } catch (JSONException e) {
            Logger.info("SFParser_parserSFLoginInfo", "json解析失败");
            e.printStackTrace();
        }
        // Reached only when data is not valid JSON, in which case the caller receives null.
        return null;
    }

    /**
     * 打开主页面的fragment，并且收回所有的子fragment，
     * 如果当前就在主页面时，作无用处理，始终返回程序执行结果true
     *
     * @return JsonResponse.success(true)
     */
    public static String showPrimaryFragments(final HomeActivity activity) {
        activity.runOnUiThread(() -> showDefaultFragments(activity));
        return JsonResponse.success(true);
    }

    /**
     * 调用系统分享
     *
     * @param activity activity
     * @param data     data
     * @return ErrorMessages.pendingResult()
     */
    public static String share(final HomeActivity activity, JSONObject data, final OnCallBackListener listener) {
        // The return value is always pendingResult. Errors and download progress reach the caller
        // through listener.
        String text = data.optString("text");
        String url = data.optString("url");
        String image = data.optString("image");
        String fileName = data.optString("fileName");
        String header = data.optString("header");
        String document = data.optString("document");
        // Branches are tried in this order: download (url, fileName and header all set), inline
        // document (document and fileName), then text, url and image. A url without fileName or
        // header is shared as plain text.
        if (!StringUtil.isEmpty(url) && !StringUtil.isEmpty(fileName) && !StringUtil.isEmpty(header)) {
            // fileName is joined onto the share directory, so it must resolve strictly inside it.
            // "../x" is rejected through listener before anything is deleted or downloaded.
            if (!isInsideDir(FileUtil.sharePath, new File(FileUtil.sharePath + fileName))) {
                listener.onCallBack(ErrorMessages.fromException(new IllegalArgumentException("fileName")), false);
                return ErrorMessages.pendingResult();
            }
            final File toFile = FileUtil.getFile(FileUtil.sharePath + fileName);
            //自动下载链接
            Downloader downloader = new Downloader();
            // Any earlier file or directory at the target path is removed before downloading into
            // it.
            FileUtil.deleteRecursively(toFile);
            activity.resetFragmentPage();
            activity.setLoadingListener(() -> openDownloadedFile(activity, toFile));
            downloader.download(activity, url, header, toFile, new DownloadCallback() {

                private int lastProgress = 0;

                @Override
                public void onCancel() {
                    // Cancel, error and failure all clear the whole share directory, not only this
                    // file, and reload the web view.
                    FileUtil.deleteRecursively(new File(FileUtil.sharePath));
                    activity.reloadWebView();
                    listener.onCallBack(ErrorMessages.downloadCancelled(), false);
                }

                @Override
                public void onError(Exception e) {
                    FileUtil.deleteRecursively(new File(FileUtil.sharePath));
                    activity.reloadWebView();
                    listener.onCallBack(ErrorMessages.fromException(e), false);
                }

                @Override
                public void onFailure(String url) {
                    FileUtil.deleteRecursively(new File(FileUtil.sharePath));
                    activity.reloadWebView();
                    // A failed download still reports success, carrying the url, with the flag
                    // true.
                    listener.onCallBack(JsonResponse.success(url), true);
                }

                @Override
                public void onFinish(int progress) {
                    int tempProgress;
                    // -1 turns the loading indicator off without reporting anything, and -2 is
                    // reported as 100.
                    if (progress == -1) {
                        activity.setFragmentLoading(false);
                        return;
                    } else if (progress == -2) {
                        tempProgress = 100;
                    } else {
                        tempProgress = progress;
                        activity.setFragmentLoading(true);
                    }
                    // Repeated values are reported once. lastProgress starts at 0, so an initial 0
                    // is never reported.
                    if (lastProgress == tempProgress) {
                        return;
                    }
                    activity.setFragmentPage(tempProgress);
                    this.lastProgress = tempProgress;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Progress goes to the caller as a fraction: for example, 45 becomes 0.45.
                        jsonObject.put("progress", tempProgress / 100.0);
                        String resultJson = JsonResponse.success(jsonObject);
                        listener.onCallBack(resultJson, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        FileUtil.deleteRecursively(new File(FileUtil.sharePath));
                        activity.reloadWebView();
                        listener.onCallBack(ErrorMessages.fromException(e), false);
                    }
                }
            });

        } else if (!StringUtil.isEmpty(document) && !StringUtil.isEmpty(fileName)) {
            if (!isInsideDir(FileUtil.sharePath, new File(FileUtil.sharePath + fileName))) {
                listener.onCallBack(ErrorMessages.fromException(new IllegalArgumentException("fileName")), false);
                return ErrorMessages.pendingResult();
            }
            File toFile = FileUtil.getFile(FileUtil.sharePath + fileName);
            // Percent-escapes are decoded first so the Base64 decoder sees only its own alphabet.
            document = Uri.decode(document);
            try {
                // Invalid Base64 throws IllegalArgumentException. That, and any write or open
                // failure, is reported as a decode failure.
                byte[] decodeData = Base64.decode(document, Base64.DEFAULT);
                FileUtil.writeBytes(toFile, decodeData);
                AppUtil.openFile(activity, toFile);
            } catch (Exception e) {
                //返回解析出错的提示
                listener.onCallBack(ErrorMessages.documentDecodeFailed(), false);
            }
        } else if (!StringUtil.isEmpty(text)) {
            AppUtil.shareContent(activity, "text/plain", text);
        } else if (!StringUtil.isEmpty(url)) {
            AppUtil.shareContent(activity, "text/plain", url);
        } else if (!StringUtil.isEmpty(image)) {
            AppUtil.shareContent(activity, "image/*", image);
        } else {
            // Missing content is reported through listener with the flag true.
            listener.onCallBack(ErrorMessages.missingShareContent(), true);
        }
        return ErrorMessages.pendingResult();
    }

    private static boolean isInsideDir(String base, File file) {
        try {
            String basePath = new File(base).getCanonicalPath();
            // The separator suffix rejects sibling directories that share a name prefix, and the
            // base directory itself.
            return file.getCanonicalPath().startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 显示全屏，完全覆盖人机交互区域
     *
     * @param activity activity
     * @return JsonResponse.success(true)
     */
    public static String showFullScreen(final HomeActivity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SystemUtilKt.setFullScreen(activity, true);
            }
        });
        return JsonResponse.success(true);
    }

    /**
     * H5绘制通知打开，返回程序执行结果
     *
     * @param activity activity
     * @return JsonResponse.success(true)
     */
    public static String enableNotification(final HomeActivity activity) {
        int appID = PageCache.getInstance().getMidAppId();
        H5AppManager.setNotificationSetting(activity, appID, 1);
        LoginAppManager.syncNotificationState(activity);
        return JsonResponse.success(true);
    }

    /**
     * 查询app内手机系统的某个权限，并且返回相应的结果
     *
     * @param activity activity
     * @return 权限查询结果或者相应的异常信息
     */
    public static String requestPermission(HomeActivity activity, String data) {
        String permissions = null;
        String permissionName;
        try {
            JSONObject json = new JSONObject(data);
            permissionName = json.optString("name");
            // Camera, Location, Media and Microphone match ignoring case. Photos matches only in
            // that exact case.
            if ("Camera".equalsIgnoreCase(permissionName)) {
                permissions = Manifest.permission.CAMERA;
            } else if ("Photos".equals(permissionName)) {
                permissions = Manifest.permission.READ_PHONE_STATE;
            } else if ("Location".equalsIgnoreCase(permissionName)) {
                permissions = Manifest.permission.ACCESS_FINE_LOCATION;
            } else if ("Media".equalsIgnoreCase(permissionName) || "Microphone".equalsIgnoreCase(permissionName)) {
                permissions = Manifest.permission.RECORD_AUDIO;
            } else if ("PushNotification".equalsIgnoreCase(permissionName)) {
                // PushNotification skips the permission check and returns the enabled state as one
                // of two resource strings.
                return getPushNotificationStatus(activity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparsable data is reported as a missing name.
            return ErrorMessages.missingPermissionName();
        }
        // optString yields "" for a missing name, which is reported as missing. A name matching
        // none of the cases above is reported as unsupported.
        if (StringUtil.isEmpty(permissionName)) {
            return ErrorMessages.missingPermissionName();
        }
        if (StringUtil.isEmpty(permissions)) {
            return ErrorMessages.unsupportedPermission();
        }
        return JsonResponse.success(PermissionUtils.checkPermission(activity, permissions));
    }

    /**
     * 获取推送开启状态
     */
    private static String getPushNotificationStatus(Context activity) {
        boolean isNotificationEnabled = AppUtil.isNotificationEnabled(activity);
        String status = isNotificationEnabled ? activity.getResources().getString(R.string.T00319) :
                activity.getResources().getString(R.string.T00320);
        return JsonResponse.success(status);
    }

    /**
     * 获取android_id
     *
     * @param activity activity
     * @return String
     */
    public static String getDeviceIdentifier(Activity activity) {
        String androidId = SystemUtilKt.getAndroidId(activity);
        return JsonResponse.success(androidId);
    }

    /**
     * 获取app的信息
     *
     * @return app信息或者相应的异常信息
     */
    public static String getAppInfo(OnCallBackListener listener) {
        try {
            int midAppId = ConfigPreferences.getInstance().getInt("MID_APP_ID");
            int appPackage = ConfigPreferences.getInstance().getInt("APP_PACKAGE");
            String oldVersionPath = AppPaths.appInfoFile(midAppId, appPackage);
            String content = FileUtil.readText(oldVersionPath);
            AppInfo appInfo = ResponseParser.parseAppInfo(content);
            //判断版本是否存在
            if (appInfo == null) {
                String er = ErrorMessages.appInfoNotFound();
                listener.onCallBack(er, false);
                return er;
            }
            // A positive package id is treated as a newer version that must be downloaded, and no
            // app details are returned.
            if (appInfo.getPackageId() > 0) {
                //返回需要去下载最新版本的提示
                String er = ErrorMessages.newVersionRequired("");
                listener.onCallBack(er, false);
                return er;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", appInfo.getName());
            jsonObject.put("version", appInfo.getVersion());
            jsonObject.put("appID", midAppId);
            //返回成功获取当前app信息的提示
            listener.onCallBack(JsonResponse.success(jsonObject), true);
            return JsonResponse.success(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            String er = ErrorMessages.fromException(e);
            listener.onCallBack(er, false);
            return er;
        }
    }

    /**
     * 获取App版本信息
     *
     * @return String
     */
    public static String getAppVersionInfo(HomeActivity activity) {
        try {
            JSONObject versionJson = new JSONObject();
            versionJson.put("name", AppUtil.getAppName(activity));
            versionJson.put("version", AppUtil.getAppVersion(activity));
            versionJson.put("bundleVersion", AppUtil.getBundleVersion());
            versionJson.put("source", AppUtil.getSource());
            return JsonResponse.success(versionJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return ErrorMessages.fromException(e);
        }
    }

    /**
     * 是否已经开启通知
     */
    public static String getNotificationStatus(HomeActivity activity, final OnCallBackListener listener) {
        int appId = ConfigPreferences.getInstance().getInt("MID_APP_ID");
        final JSONObject jsonObject = new JSONObject();
        // The status arrives asynchronously, and the listener then receives {"notificationStatus":
        // status}.
        NetworkApi.requestNotificationStatus(activity, appId, (status, enableNotify) -> notifyNotificationStatus(jsonObject, listener, status, enableNotify));
        return ErrorMessages.pendingResult();
    }

    /**
     * 获取设备信息
     *
     * @return String
     */
    public static String getDeviceInfo() {
        try {
            JSONObject versionJson = new JSONObject();
            versionJson.put("device", AppUtil.getDeviceModel());
            versionJson.put("version", AppUtil.getOsVersion());
            versionJson.put("os", "Android");
            return JsonResponse.success(versionJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return ErrorMessages.fromException(e);
        }
    }

    /**
     * 获取当前的本地存储的settings内容
     *
     * @return data
     */
    public static String getSettings() {
        String content = FileUtil.readText(PageCache.settingsPath);
        // Empty or absent content is reported as not found.
        if (!StringUtil.isEmpty(content)) {
            return JsonResponse.success(content);
        } else {
            return ErrorMessages.settingsNotFound();
        }
    }

    /**
     * 不显示全屏，恢复至原始的bounds，不再完全覆盖人机交互区域
     *
     * @param activity activity
     * @return JsonResponse.success(true)
     */
    public static String hideFullScreen(final HomeActivity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SystemUtilKt.setFullScreen(activity, false);
            }
        });
        return JsonResponse.success(true);
    }

    /**
     * 获取页面的宽高布局位置信息
     *
     * @param activity activity
     * @return 页面信息
     */
    public static String getScreenInfo(Activity activity) {
        return JsonResponse.success(InputDeviceUtil.getScreenInfo(activity));
    }

    /**
     * 获取H5的语言
     *
     * @return language
     */
    public static String getLanguage() {
        String language = SystemUtilKt.getLanguage();
        return JsonResponse.success(language);
    }

    /**
     * 主界面是否正在显示
     *
     * @param activity activity
     * @return 是否在主界面
     */
    public static String isNotificationAllowed(HomeActivity activity) {
        boolean isTopActivity = activity.isMainFragmentShown();
        boolean inBackground = AppUtil.isInBackground(activity);
        // True only while the main fragment is shown and the app is in the foreground.
        return JsonResponse.success(isTopActivity && !inBackground);
    }

    //*********************************************************************************
    //*************************   回调的方法集合          ******************************
    //*********************************************************************************

    /**
     * 设置请求通知状态的复调方法
     *
     * @param currentJson currentJson
     * @param status      status
     */
    private static void notifyNotificationStatus(JSONObject currentJson, OnCallBackListener listener, int status, boolean enabled) {
        try {
            currentJson.put("notificationStatus", status);
            listener.onCallBack(JsonResponse.success(currentJson), true);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onCallBack(ErrorMessages.fromException(e), false);
        }
    }

    /**
     * 打开第三方登录授权页面
     *
     * @param activity   activity
     * @param data       data
     * @param locationID locationID
     */
    private static void openOauthFragment(HomeActivity activity, String data, String locationID) {
        activity.showFragment(SFLoginFragment.newInstance2("V2", data, true, locationID));
    }

    /**
     * 显示默认的所有Fragment
     *
     * @param activity activity
     */
    private static void showDefaultFragments(HomeActivity activity) {
        // Does nothing when the settings page is already shown. Otherwise the home page is pushed
        // first if it is not current, so settings always sits on top of it.
        if (!activity.isFragmentShown(SettingFragment.class)) {
            if (activity.getCurrentFragment().getClass() != MidHomeFragment.class) {
                activity.showFragment(new MidHomeFragment());
            }
            activity.showFragment(new SettingFragment());
        }
    }

    /**
     * 打开下载到本地的文件
     *
     * @param toFile toFile
     */
    private static void openDownloadedFile(HomeActivity activity, final File toFile) {
        // If the fragment is not ready when loading finishes, the file is not opened.
        if (activity.isFragmentReady()) {
            activity.reloadWebView();
            AppUtil.openFile(activity, toFile);
        }
    }

    /**
     * 关闭推送
     *
     * @param activity activity
     * @return JsonResponse.success(true)
     */
    public static String disableNotification(HomeActivity activity) {
        int appID = PageCache.getInstance().getMidAppId();
        H5AppManager.setNotificationSetting(activity, appID, 2);
        // Unlike enableNotification, which syncs the state, disabling also writes state 0 for this
        // app directly.
        LoginAppManager.updateNotificationState(activity, appID, 0);
        return JsonResponse.success(true);
    }

    /**
     * 动态修改loading页
     *
     * @param data data
     * @return JsonResponse.success(true)
     */
    public static String showLoadingImage(HomeActivity activity, JSONObject data) {
        String loadingImage = data.optString("loadingImage");
        boolean keepsLoadingWindow = data.optBoolean("keepsLoadingWindow");
        activity.handleWebEvent(loadingImage, keepsLoadingWindow);
        return JsonResponse.success(true);
    }

    /**
     * 隐藏启动页
     *
     * @return String
     */
    public static String hideLoadingImage(HomeActivity activity) {
        activity.onCoverRemoved();
        return JsonResponse.success(true);
    }

    /**
     * 保存identifier及其相关逻辑
     *
     * @param activity activity.
     * @param appID appID
     * @param versionType versionType
     * @param data data
     * @return String
     */
    public static String saveIdentifier(HomeActivity activity, int appID, int versionType, JSONObject data) {
        // has() separates an absent key from an empty one. An empty identifier is still stored,
        // and it then resets the notification state.
        if (!data.has("identifier")) {
            return ErrorMessages.missingIdentifier();
        }
        String identifierContent = data.optString("identifier");
        String identifierPath = AppPaths.identifierFile(appID, versionType);

        //第一次存储identifier时，先重置对应的NotificationTime
        String content = FileUtil.readText(identifierPath);
        if (StringUtil.isEmpty(content)) {
            //重置notificationTime
            NotificationHelper.setNotificationTime(0L);
        }
        FileUtil.writeFile(identifierPath, identifierContent);
        // For versionType 0 or below, the state is reset only when the app has no notification
        // setting yet. For positive values, an empty identifier always resets it.
        if (versionType <= 0) {
            if (!H5AppManager.hasNotificationSetting(activity, appID)) {
                if (StringUtil.isEmpty(identifierContent)) {
                    //identifier为空时，重置通知状态
                    LoginAppManager.updateNotificationState(activity, appID, 0);
                }
            }
        } else {
            if (StringUtil.isEmpty(identifierContent)) {
                //identifier为空时，重置通知状态
                LoginAppManager.updateNotificationState(activity, appID, 0);
            }
        }
        return JsonResponse.success(true);
    }

    /**
     * 设置当前的本地存储的settings内容
     *
     * @param data data
     * @return true or false
     */
    public static String saveSettings(JSONObject data) {
        // A present but empty settings value is written as-is, and getSettings then reports no
        // settings found.
        if (!data.has("settings")) {
            return ErrorMessages.missingSettings();
        }
        String settings = data.optString("settings");
        FileUtil.writeFile(PageCache.settingsPath, settings);
        return JsonResponse.success(true);
    }

}
