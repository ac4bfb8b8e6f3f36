/*
 * Implements system-level calls made from the web page: status bar and full-screen mode,
 * orientation, fragment navigation, sharing and file download, permission and notification status,
 * device and app information, and storage of settings and an identifier. Public methods read their
 * arguments from JSON where they take any, validate them, and return a JSON string built by
 * JsonResponse or ErrorMessages. View changes are posted to the activity's UI thread with
 * runOnUiThread, and the method returns before they run. Calls whose outcome arrives later, such
 * as share, showOauthView and getNotificationStatus, return ErrorMessages.asyncOnlyApiError() once
 * validation allows. They report later through an OnCallBackListener or an opened fragment.
 */
package com.telteren.manager.api;

import android.Manifest;
import android.os.Build;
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
import com.telteren.manager.AppPathProvider;
import com.telteren.manager.JsonResponse;
import com.telteren.manager.PermissionUtils;
import com.telteren.manager.AppConfig;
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
     * @return JsonResponse.wrapData(true)或者ErrorMessages.fromException
     */
    public static String setStatusBarColor(final HomeActivity activity, JSONObject data) {
        // Color is required; alpha is optional and handled below.
        String color = data.optString("color");
        if (StringUtil.isBlank(color)) {
            return ErrorMessages.missingParameters9();
        }
        //#ffffff  alpha=1 空的话
        String alphastr = ColorUtils.toHexString((int) (data.optDouble("alpha") * 255));
        String newColor;
        // The alpha digits are spliced in at offset 1, right after the leading '#', turning
        // #RRGGBB into the #AARRGGBB form that Color.parseColor reads. A blank hex string falls
        // back to 'ff', which is fully opaque.
        if (StringUtil.isBlank(alphastr)) {
            newColor = StringUtil.insertAt(color, "ff", 1);
        } else {
            newColor = StringUtil.insertAt(color, alphastr, 1);
        }
        try {
            // parseColor throws on malformed input; the catch turns that into an error before any
            // preference is saved.
            final int colorInt = Color.parseColor(newColor);
            // The preference and the status bar are updated together on the UI thread, after the
            // success result has already been returned.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ConfigPreferences.getInstance().putInt("H5_STATUS_BAR_COLOR", colorInt);
                    SystemUtilKt.setStatusBarColor2(activity, colorInt);
                }
            });
            return JsonResponse.wrapData(true);
        } catch (Exception e) {
            return ErrorMessages.internalErrorFromException(e);
        }
    }

    /**
     * 设置状态栏文字颜色，返回程序执行结果
     *
     * @param activity activity
     * @param data     data
     * @return JsonResponse.wrapData(true)或者ErrorMessages.invalidParameterValues1()
     */
    public static String setStatusBarTextColor(final HomeActivity activity, JSONObject data) {
        String color = data.optString("color");
        Logger.logInfo("System_setStatusBarTextColor", "color=>" + color);
        if (StringUtil.isBlank(color)) {
            return ErrorMessages.missingParameters9();
        }
        // Only exact black and white are accepted, ignoring case. Other values, including short
        // forms like "#000", are unsupported. Black text is the dark-text mode, white the light one.
        if (color.equalsIgnoreCase("#000000")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SystemUtilKt.setStatusBarDarkText(activity, true);
                }
            });
            return JsonResponse.wrapData(true);
        }
        if (color.equalsIgnoreCase("#ffffff")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SystemUtilKt.setStatusBarDarkText(activity, false);
                }
            });
            return JsonResponse.wrapData(true);
        }
        return ErrorMessages.invalidParameterValues1();
    }

    /**
     * 设置屏幕的方向，返回程序执行结果
     *
     * @param activity activity
     * @param data     data
     * @return JsonResponse.wrapData(true)或者相应的异常信息
     */
    public static String setDeviceOrientation(HomeActivity activity, JSONObject data) {
        // deviceOrientation must be a JSON array; a missing or non-array value gives the
        // missing-parameter error.
        JSONArray deviceOrientationArray = data.optJSONArray("deviceOrientation");
        if (deviceOrientationArray == null) {
            return ErrorMessages.missingParameters13();
        }
        try {
            // A single entry selects portrait or landscape, ignoring case. Any other count,
            // including an empty array or both values, locks the current orientation through
            // setOrientationLocked(true).
            if (deviceOrientationArray.length() == 1) {
                // A non-string element throws ClassCastException, which the general catch reports
                // as an internal error.
                String value = (String) deviceOrientationArray.get(0);
                if ("Portrait".equalsIgnoreCase(value)) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if ("Landscape".equalsIgnoreCase(value)) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    return ErrorMessages.invalidParameterValues4();
                }
            } else {
                activity.setOrientationLocked(true);
            }
            return JsonResponse.wrapData(true);
        } catch (Exception e) {
            e.printStackTrace();
            return ErrorMessages.internalErrorFromException(e);
        }
    }

    /**
     * 移除任何的native的view回到原生界面，返回程序执行结果
     *
     * @param activity activity.
     * @return JsonResponse.wrapData(true)
     */
    public static String closeNativeView(HomeActivity activity) {
        // Reports true whether or not resetFragmentIfNeeded removed anything.
        activity.resetFragmentIfNeeded();
        return JsonResponse.wrapData(true);
    }

    /**
     * H5内打开第三方的登录授权页面,返回程序执行结果，
     * 并且不再接收任何的notification
     *
     * @param activity   activity
     * @param notificationId notificationId
     * @param data       data
     * @param locationID locationID
     * @return ErrorMessages.asyncOnlyApiError()或者相应的异常信息
     */
    public static String showOauthView(final HomeActivity activity, int notificationId, final String data, final String locationID) {
        Logger.logInfo("System_showOauthView", "data=>" + data + "||" + locationID);
        try {
            JSONObject json = new JSONObject(data);
            String loginUrl = json.optString("loginUrl");
            String clientID = json.optString("clientID");
            String clientSecret = json.optString("clientSecret");
            String redirectUri = json.optString("redirectUri");
            String responseType = json.optString("responseType");

            // The five OAuth fields are checked in order and the first blank one picks the error.
            // Notification clearing and the login fragment happen only once all five pass.
            if (StringUtil.isBlank(loginUrl)) {
                return ErrorMessages.missingParameters17();
            }
            if (StringUtil.isBlank(clientID)) {
                return ErrorMessages.missingParameters24();
            }
            if (StringUtil.isBlank(clientSecret)) {
                return ErrorMessages.missingParameters27();
            }
            if (StringUtil.isBlank(redirectUri)) {
                return ErrorMessages.missingParameters29();
            }
            if (StringUtil.isBlank(responseType)) {
                return ErrorMessages.missingParameters30();
            }
            //关闭广播接收
            NotificationHelper.setNotificationCleared(activity, notificationId);
            // The login fragment is created on the UI thread from the raw request text and
            // locationID. This call does not wait for it and returns the async marker.
            activity.runOnUiThread(() -> openOauthFragment(activity, data, locationID));
            return ErrorMessages.asyncOnlyApiError();
        } catch (JSONException e) {
            Logger.logInfo("SFParser_parserSFLoginInfo", "json解析失败");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 打开主页面的fragment，并且收回所有的子fragment，
     * 如果当前就在主页面时，作无用处理，始终返回程序执行结果true
     *
     * @return JsonResponse.wrapData(true)
     */
    public static String showPrimaryFragments(final HomeActivity activity) {
        // Always returns true, even when showDefaultFragments finds nothing to change.
        activity.runOnUiThread(() -> showDefaultFragments(activity));
        return JsonResponse.wrapData(true);
    }

    /**
     * 调用系统分享
     *
     * @param activity activity
     * @param data     data
     * @return ErrorMessages.asyncOnlyApiError()
     */
    public static String share(final HomeActivity activity, JSONObject data, final OnCallBackListener listener) {
        // Branches are tried in priority order. A download runs when url, fileName and header are
        // all set, and a base64 document is written when document and fileName are set. Otherwise
        // text, url or image is shared, and failing all of these a missing-parameter result is
        // sent. Every branch returns the async marker, and any result reaches the page only
        // through listener.
        String text = data.optString("text");
        String url = data.optString("url");
        String image = data.optString("image");
        String fileName = data.optString("fileName");
        String header = data.optString("header");
        String document = data.optString("document");
        if (!StringUtil.isBlank(url) && !StringUtil.isBlank(fileName) && !StringUtil.isBlank(header)) {
            // fileName is joined to the share directory, so a name resolving outside it, such as
            // '../x', is rejected through listener before anything is deleted or downloaded.
            if (!isInsideDir(FileUtil.sharePath, new File(FileUtil.sharePath + fileName))) {
                listener.onCallBack(ErrorMessages.internalErrorFromException(new IllegalArgumentException("fileName")), false);
                return ErrorMessages.asyncOnlyApiError();
            }
            final File toFile = FileUtil.getFile(FileUtil.sharePath + fileName);
            //自动下载链接
            Downloader downloader = new Downloader();
            // Any existing file at the target is removed before the download writes to it.
            FileUtil.deleteRecursive(toFile);
            activity.resetFragmentPage();
            // When the fragment reports that loading has finished, openDownloadedFile opens the
            // downloaded file.
            activity.setFragmentLoadingListener(() -> openDownloadedFile(activity, toFile));
            downloader.download(activity, url, header, toFile, new DownloadCallback() {

                // Last progress value sent, kept so repeated reports of the same percentage are
                // skipped.
                private int lastProgress = 0;

                @Override
                public void onCancel() {
                    // Cancel, error and failure each wipe the whole share directory, not just this
                    // file, and reload the web view before reporting.
                    FileUtil.deleteRecursive(new File(FileUtil.sharePath));
                    activity.reloadWebView();
                    listener.onCallBack(ErrorMessages.cancelledByUser5(), false);
                }

                @Override
                public void onError(Exception e) {
                    FileUtil.deleteRecursive(new File(FileUtil.sharePath));
                    activity.reloadWebView();
                    listener.onCallBack(ErrorMessages.internalErrorFromException(e), false);
                }

                @Override
                public void onFailure(String url) {
                    FileUtil.deleteRecursive(new File(FileUtil.sharePath));
                    activity.reloadWebView();
                    // A failed download is reported with the success flag set and the URL as its
                    // data, while cancel and error report with the flag cleared.
                    listener.onCallBack(JsonResponse.wrapData(url), true);
                }

                @Override
                public void onFinish(int progress) {
                    int tempProgress;
                    // -1 hides the loading state and sends nothing, and -2 is treated as 100.
                    // Other values show loading and are sent as a fraction, so 45 becomes 0.45. A
                    // value equal to the last one sent is dropped, so 45 followed by 45 produces
                    // one report.
                    if (progress == -1) {
                        activity.setFragmentLoading(false);
                        return;
                    } else if (progress == -2) {
                        tempProgress = 100;
                    } else {
                        tempProgress = progress;
                        activity.setFragmentLoading(true);
                    }
                    if (lastProgress == tempProgress) {
                        return;
                    }
                    activity.setFragmentPage(tempProgress);
                    this.lastProgress = tempProgress;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("progress", tempProgress / 100.0);
                        String resultJson = JsonResponse.wrapData(jsonObject);
                        listener.onCallBack(resultJson, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        FileUtil.deleteRecursive(new File(FileUtil.sharePath));
                        activity.reloadWebView();
                        listener.onCallBack(ErrorMessages.internalErrorFromException(e), false);
                    }
                }
            });

        } else if (!StringUtil.isBlank(document) && !StringUtil.isBlank(fileName)) {
            if (!isInsideDir(FileUtil.sharePath, new File(FileUtil.sharePath + fileName))) {
                listener.onCallBack(ErrorMessages.internalErrorFromException(new IllegalArgumentException("fileName")), false);
                return ErrorMessages.asyncOnlyApiError();
            }
            File toFile = FileUtil.getFile(FileUtil.sharePath + fileName);
            // The document arrives as URL-encoded base64. It is URL-decoded, then base64-decoded
            // into bytes that are written to the target file and opened. A failure in decoding,
            // writing or opening reports the same parse error through listener.
            document = Uri.decode(document);
            try {
                byte[] decodeData = Base64.decode(document, Base64.DEFAULT);
                FileUtil.writeBytes(toFile, decodeData);
                AppUtil.openFile(activity, toFile);
            } catch (Exception e) {
                //返回解析出错的提示
                listener.onCallBack(ErrorMessages.internalError2(), false);
            }
        } else if (!StringUtil.isBlank(text)) {
            // These three share paths call no listener; the caller only receives the returned
            // async marker.
            AppUtil.share(activity, "text/plain", text);
        } else if (!StringUtil.isBlank(url)) {
            AppUtil.share(activity, "text/plain", url);
        } else if (!StringUtil.isBlank(image)) {
            AppUtil.share(activity, "image/*", image);
        } else {
            listener.onCallBack(ErrorMessages.missingParameters35(), true);
        }
        return ErrorMessages.asyncOnlyApiError();
    }

    /**
     * Same containment rule as in LocalNotifications: both paths are canonicalized, and the file
     * must sit under the base plus a separator. An IOException counts as outside.
     */
    private static boolean isInsideDir(String base, File file) {
        try {
            String basePath = new File(base).getCanonicalPath();
            return file.getCanonicalPath().startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 显示全屏，完全覆盖人机交互区域
     *
     * @param activity activity
     * @return JsonResponse.wrapData(true)
     */
    public static String showFullScreen(final HomeActivity activity) {
        // Posted to the UI thread; true is returned before full-screen mode is applied.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SystemUtilKt.setFullScreen(activity, true);
            }
        });
        return JsonResponse.wrapData(true);
    }

    /**
     * H5绘制通知打开，返回程序执行结果
     *
     * @param activity activity
     * @return JsonResponse.wrapData(true)
     */
    public static String enableNotification(final HomeActivity activity) {
        // Sets the app status to 1 and starts NetworkApi.getNotifications with a null callback,
        // returning true without waiting for it.
        int appID = AppConfig.getInstance().getMidAppId();
        H5AppManager.setAppStatus(activity, appID, 1);
        NetworkApi.getNotifications(activity, null);
        return JsonResponse.wrapData(true);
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
            // Names map to Android permissions. Camera, Location and Media or Microphone are
            // compared ignoring case, while Photos must match exactly. On API 33 (TIRAMISU) and
            // above, Photos maps to READ_MEDIA_IMAGES, and below it to READ_EXTERNAL_STORAGE.
            // PushNotification returns the notification status directly instead of a permission
            // check.
            if ("Camera".equalsIgnoreCase(permissionName)) {
                permissions = Manifest.permission.CAMERA;
            } else if ("Photos".equals(permissionName)) {
                permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
            } else if ("Location".equalsIgnoreCase(permissionName)) {
                permissions = Manifest.permission.ACCESS_FINE_LOCATION;
            } else if ("Media".equalsIgnoreCase(permissionName) || "Microphone".equalsIgnoreCase(permissionName)) {
                permissions = Manifest.permission.RECORD_AUDIO;
            } else if ("PushNotification".equalsIgnoreCase(permissionName)) {
                return getPushNotificationStatus(activity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return ErrorMessages.missingParameters32();
        }
        // An empty or absent name gives the missing-parameter error. An unrecognised name leaves
        // permissions null and gives the invalid-value error.
        if (StringUtil.isBlank(permissionName)) {
            return ErrorMessages.missingParameters32();
        }
        if (StringUtil.isBlank(permissions)) {
            return ErrorMessages.invalidParameterValues6();
        }
        // Returns whatever PermissionUtils.getPermissionDeniedMessage reports for the single
        // mapped permission, wrapped as data.
        return JsonResponse.wrapData(PermissionUtils.getPermissionDeniedMessage(activity, permissions));
    }

    /**
     * 获取推送开启状态
     */
    private static String getPushNotificationStatus(Context activity) {
        // Returns one of two string resources depending on whether the app may post notifications,
        // not a boolean.
        boolean isNotificationEnabled = AppUtil.areNotificationsEnabled(activity);
        String status = isNotificationEnabled ? activity.getResources().getString(R.string.T00319) :
                activity.getResources().getString(R.string.T00320);
        return JsonResponse.wrapData(status);
    }

    /**
     * 获取H5的字体大小 (system.fontSize): the default text size in dp times the font scale
     *
     * @param activity activity
     * @return String
     */
    public static String getDeviceIdentifier(Activity activity) {
        // Despite the method name, this returns the font size in pixels from
        // SystemUtilKt.getFontSizePx.
        int fontSize = SystemUtilKt.getFontSizePx(activity);
        return JsonResponse.wrapData(fontSize);
    }

    /**
     * 获取app的信息
     *
     * @return app信息或者相应的异常信息
     */
    public static String getAppInfo(OnCallBackListener listener) {
        try {
            // The app id and package preferences select which account file is read, and its
            // contents are parsed into AppInfo.
            int midAppId = ConfigPreferences.getInstance().getInt2("MID_APP_ID");
            int appPackage = ConfigPreferences.getInstance().getInt2("APP_PACKAGE");
            String oldVersionPath = AppPathProvider.getAccountPath(midAppId, appPackage);
            String content = FileUtil.readBaseFile(oldVersionPath);
            AppInfo appInfo = ResponseParser.parseAppInfo(content);
            //判断版本是否存在
            if (appInfo == null) {
                // Every outcome of this method is delivered twice, through listener and as the
                // return value, with the same string.
                String er = ErrorMessages.notFound1();
                listener.onCallBack(er, false);
                return er;
            }
            // A positive package id stops here with an error instead of returning the app data.
            if (appInfo.getPackageId() > 0) {
                //返回需要去下载最新版本的提示
                String er = ErrorMessages.internalError4();
                listener.onCallBack(er, false);
                return er;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", appInfo.getName());
            jsonObject.put("version", appInfo.getVersion());
            jsonObject.put("appID", midAppId);
            //返回成功获取当前app信息的提示
            listener.onCallBack(JsonResponse.wrapData(jsonObject), true);
            return JsonResponse.wrapData(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            String er = ErrorMessages.internalErrorFromException(e);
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
            versionJson.put("version", AppUtil.getAppVersion());
            versionJson.put("bundleVersion", AppUtil.getBundleVersion());
            versionJson.put("source", AppUtil.getSource());
            return JsonResponse.wrapData(versionJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return ErrorMessages.internalErrorFromException(e);
        }
    }

    /**
     * 是否已经开启通知
     */
    public static String getNotificationStatus(HomeActivity activity, final OnCallBackListener listener) {
        // Returns the async marker at once. The result arrives when NetworkApi.getNotification
        // calls back, and notifyNotificationStatus puts the status into this JSON object.
        int appId = ConfigPreferences.getInstance().getInt2("MID_APP_ID");
        final JSONObject jsonObject = new JSONObject();
        NetworkApi.getNotification(activity, appId, (status, enableNotify) -> notifyNotificationStatus(jsonObject, listener, status, enableNotify));
        return ErrorMessages.asyncOnlyApiError();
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
            return JsonResponse.wrapData(versionJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return ErrorMessages.internalErrorFromException(e);
        }
    }

    /**
     * 获取当前的本地存储的settings内容
     *
     * @return data
     */
    public static String getSettings() {
        // A blank or missing settings file returns an error rather than an empty value.
        String content = FileUtil.readBaseFile(AppConfig.settingsPath);
        if (!StringUtil.isBlank(content)) {
            return JsonResponse.wrapData(content);
        } else {
            return ErrorMessages.internalError5();
        }
    }

    /**
     * 不显示全屏，恢复至原始的bounds，不再完全覆盖人机交互区域
     *
     * @param activity activity
     * @return JsonResponse.wrapData(true)
     */
    public static String hideFullScreen(final HomeActivity activity) {
        // Posted to the UI thread; true is returned before full-screen mode is cleared.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SystemUtilKt.setFullScreen(activity, false);
            }
        });
        return JsonResponse.wrapData(true);
    }

    /**
     * 是否连接了物理键盘 (system.isPhysicalKeyboardConnected)
     *
     * @param activity activity
     * @return true when a hardware keyboard is present and not hidden
     */
    public static String getScreenInfo(Activity activity) {
        // Despite the method name, this reports whether a hardware keyboard is present.
        return JsonResponse.wrapData(InputDeviceUtil.hasHardwareKeyboard(activity));
    }

    /**
     * 设备是否已root (system.isJailbroken)
     *
     * @return true when an executable su is found
     */
    public static String getLanguage() {
        // Despite the method name, this returns the result of SystemUtilKt.isDeviceRooted.
        boolean rooted = SystemUtilKt.isDeviceRooted();
        return JsonResponse.wrapData(rooted);
    }

    /**
     * 主界面是否正在显示
     *
     * @param activity activity
     * @return 是否在主界面
     */
    public static String isNotificationAllowed(HomeActivity activity) {
        // True only when the main fragment is shown and the app is in the foreground; either
        // condition alone gives false.
        boolean isTopActivity = activity.isMainFragmentShown();
        boolean inBackground = AppUtil.isAppInBackground(activity);
        return JsonResponse.wrapData(isTopActivity && !inBackground);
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
            listener.onCallBack(JsonResponse.wrapData(currentJson), true);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onCallBack(ErrorMessages.internalErrorFromException(e), false);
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
        // Opens the login fragment with the tag 'V2', the raw request text, true and the caller's
        // locationID.
        activity.showFragment(SFLoginFragment.newInstance2("V2", data, true, locationID));
    }

    /**
     * 显示默认的所有Fragment
     *
     * @param activity activity
     */
    private static void showDefaultFragments(HomeActivity activity) {
        // Nothing happens when a SettingFragment is already shown. Otherwise MidHomeFragment is
        // shown first if it is not current, and SettingFragment is then shown on top of it.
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
        // Called through the loading listener set in share. The file is opened only when the
        // fragment is ready, and the web view is reloaded first.
        if (activity.isFragmentReady()) {
            activity.reloadWebView();
            AppUtil.openFile(activity, toFile);
        }
    }

    /**
     * 关闭推送
     *
     * @param activity activity
     * @return JsonResponse.wrapData(true)
     */
    public static String disableNotification(HomeActivity activity) {
        // Sets the app status to 2, where enableNotification sets 1, and resets the notification
        // status to 0.
        int appID = AppConfig.getInstance().getMidAppId();
        H5AppManager.setAppStatus(activity, appID, 2);
        NotificationHelper.hasNotificationStatus(activity, appID, 0);
        return JsonResponse.wrapData(true);
    }

    /**
     * 动态修改loading页
     *
     * @param data data
     * @return JsonResponse.wrapData(true)
     */
    public static String showLoadingImage(HomeActivity activity, JSONObject data) {
        // Both values pass unchanged to the activity. A missing loadingImage becomes an empty
        // string and a missing keepsLoadingWindow becomes false.
        String loadingImage = data.optString("loadingImage");
        boolean keepsLoadingWindow = data.optBoolean("keepsLoadingWindow");
        activity.handleWebEvent(loadingImage, keepsLoadingWindow);
        return JsonResponse.wrapData(true);
    }

    /**
     * 隐藏启动页
     *
     * @return String
     */
    public static String hideLoadingImage(HomeActivity activity) {
        activity.onCoverRemoved();
        return JsonResponse.wrapData(true);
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
        // Only the presence of the key is required, so an empty identifier is accepted and
        // written.
        if (!data.has("identifier")) {
            return ErrorMessages.missingParameters33();
        }
        String identifierContent = data.optString("identifier");
        String identifierPath = AppPathProvider.getIdentifierPath(appID, versionType);

        //第一次存储identifier时，先重置对应的NotificationTime
        String content = FileUtil.readBaseFile(identifierPath);
        // The old content is read before it is overwritten; reading after the write would make
        // every save look like an existing identifier.
        if (StringUtil.isBlank(content)) {
            //重置notificationTime
            NotificationHelper.saveNotificationCursor(0L);
        }
        FileUtil.writeTextInBase(identifierPath, identifierContent);
        // A blank identifier resets the notification status to 0, unless versionType is 0 or below
        // and the H5 app is enabled, in which case nothing more happens. A non-blank identifier
        // never resets it here.
        if (versionType <= 0) {
            if (!H5AppManager.isH5AppEnabled(activity, appID)) {
                if (StringUtil.isBlank(identifierContent)) {
                    //identifier为空时，重置通知状态
                    NotificationHelper.hasNotificationStatus(activity, appID, 0);
                }
            }
        } else {
            if (StringUtil.isBlank(identifierContent)) {
                //identifier为空时，重置通知状态
                NotificationHelper.hasNotificationStatus(activity, appID, 0);
            }
        }
        return JsonResponse.wrapData(true);
    }

    /**
     * 设置当前的本地存储的settings内容
     *
     * @param data data
     * @return true or false
     */
    public static String saveSettings(JSONObject data) {
        // As in saveIdentifier, only the presence of the key is checked. The value is read with
        // optString and written as text, so a non-string settings value is stored in its string
        // form.
        if (!data.has("settings")) {
            return ErrorMessages.missingParameters34();
        }
        String settings = data.optString("settings");
        FileUtil.writeTextInBase(AppConfig.settingsPath, settings);
        return JsonResponse.wrapData(true);
    }

}
