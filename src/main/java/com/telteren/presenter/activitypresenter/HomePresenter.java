package com.telteren.presenter.activitypresenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.fragment.CameraFragment;
import com.telteren.fragment.CaptureFragment;
import com.telteren.fragment.MidHomeFragment;
import com.telteren.fragment.WebViewFragment;
import com.telteren.listener.OnCallBackListener;
import com.telteren.manager.AppConfig;
import com.telteren.manager.AppPathProvider;
import com.telteren.manager.BiometricHelper;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.ErrorMessages;
import com.telteren.manager.H5AppManager;
import com.telteren.manager.ImageCaptureHelper;
import com.telteren.manager.JsonResponse;
import com.telteren.manager.LoginInfo;
import com.telteren.manager.MidManager;
import com.telteren.manager.NetworkErrorMessages;
import com.telteren.manager.NotificationHelper;
import com.telteren.manager.PermissionUtils;
import com.telteren.manager.RemoteCallDispatcher;
import com.telteren.manager.ShareManager;
import com.telteren.manager.WebViewManager;
import com.telteren.manager.api.EventObservableManager;
import com.telteren.presenter.baseInterface.Keyboard;
import com.telteren.presenter.factory.KeyboardFactory;


import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.StringCallback;
import app.jsbridge.KeyCodeNames;
import app.location.LocationService;
import app.touchpoint.Shortcut;
import app.touchpoint2.TouchPointUtil;
import app.util.BitmapUtil;
import app.util.CameraManager;
import app.util.DensityUtils;
import app.util.FileUtil;
import app.util.Logger;
import app.util.StringUtil;
import app.util.TelterenUtil;
import base.BasePresenter;
import sync.NotificationSync;
import view.contract.MainView;

/**
 * The main screen's logic. HomeActivity starts covered (white M and spots); the presenter opens
 * the first page: the current web app (WebViewFragment), whose page removes the cover through the
 * JS API, or, for a Telteren ID user without an open app, the app launcher (MidHomeFragment).
 * With a pattern or biometric lock on, the page opens only after the unlock. It then handles what
 * the launch left in the preferences (shortcut, notification, shared content), back and hardware
 * keys, the permissions and pages of the JS requests (location, QR scan, camera, screenshot), the
 * web app's keyboard and size events, and the touch point's menu title.
 */
public class HomePresenter extends BasePresenter<MainView> {

    private static final String TAG = "HomePresenter";
    /** The event channel of the home web view. */
    private static final String CHANNEL = "HOME_WEBVIEW";

    public static final int REQUEST_LOCATION = 201;
    public static final int REQUEST_WATCH_POSITION = 202;
    public static final int REQUEST_QR_SCAN = 203;
    public static final int REQUEST_CAMERA = 204;
    public static final int REQUEST_TAKE_PHOTO = 205;
    public static final int REQUEST_RECORD_AUDIO = 206;

    /** CaptureFragment scan mode of the JS scanner (HomeScanHandler) and its scan style. */
    private static final int SCAN_MODE_HOME = 128;
    private static final int SCAN_STYLE = 256;

    /** A height change of more than this many dp without a width change is the soft keyboard. */
    private static final int KEYBOARD_MIN_DP = 100;

    private static final String STATE_COVER_SHOWN = "HOME_COVER_VIEW_SHOWN";

    private boolean locked;
    private boolean ready;
    private int lastWidth;

    /** Work waiting for a permission, by request code: what to run when granted, and when not. */
    private final Map<Integer, List<Runnable>> grantedActions = new HashMap<Integer, List<Runnable>>();
    private final Map<Integer, List<Runnable>> deniedActions = new HashMap<Integer, List<Runnable>>();

    /** Watched positions: watch id to the JS callback list index. */
    private final Map<Integer, Integer> watches = new HashMap<Integer, Integer>();

    private HomeActivity activity() {
        return view.getHomeActivity();
    }

    private WebViewManager webViewManager() {
        WebViewFragment fragment = view.getFragment();
        if (fragment == null) {
            return null;
        }
        try {
            return fragment.getWebViewManager();
        } catch (RuntimeException e) {
            // The fragment has not created its web view yet.
            return null;
        }
    }

    // --- start and lock ---

    public void onCreatePresenter() {
        Logger.logVerbose(TAG, "onCreatePresenter");
        view.registerNotificationReceiver();
        boolean patternLock = ConfigPreferences.getInstance().getBoolean2("Security");
        boolean biometricLock = BiometricHelper.isBiometricEnabled(activity());
        locked = patternLock || biometricLock;
        if (locked) {
            view.showLockScreen();
            view.setPatternVisibility(patternLock ? View.VISIBLE : View.GONE);
            view.setBiometricVisibility(biometricLock ? View.VISIBLE : View.GONE);
            if (biometricLock) {
                verifyBiometricDialog();
            }
        } else {
            openFirstPage();
        }
    }

    private void openFirstPage() {
        boolean launcher = MidManager.getInstance().shouldShowLogin();
        if (!launcher && LoginInfo.getInstance().getConfigInfo() == null) {
            AppConfig.getInstance().reloadConfig();
        }
        if (!launcher && LoginInfo.getInstance().getConfigInfo() != null) {
            // The web app's page calls removeCoverView when it is ready.
            view.createFragment();
        } else {
            activity().addFragment(new MidHomeFragment());
            view.removeCoverView();
        }
    }

    private void unlock() {
        if (!locked) {
            return;
        }
        locked = false;
        view.setPatternVisibility(View.GONE);
        view.setBiometricVisibility(View.GONE);
        view.resetBackgroundSize();
        openFirstPage();
    }

    public void verifyBiometricDialog() {
        BiometricHelper.showBiometricPrompt(activity(), new callback.ResultCallback() {
            @Override
            public void onCancel() {
                Logger.logVerbose(TAG, "biometric cancel");
            }

            @Override
            public void onError(int id, CharSequence s) {
                Logger.logVerbose(TAG, "biometric error=>" + id + "||" + s);
            }

            @Override
            public void onSuccess() {
                unlock();
            }
        });
    }

    /** The pattern drawn on the lock screen was right. */
    public void onPatternComplete() {
        unlock();
    }

    public void onPresenterUnlock() {
        unlock();
    }

    /**
     * The cover is gone: the touch point gets the current app's touch points (merged with the
     * user's own settings) or the launcher's entries.
     */
    public void prepareHome() {
        boolean appTouchPoints = !MidManager.getInstance().shouldShowLogin()
                && LoginInfo.getInstance().getConfigInfo() != null;
        if (appTouchPoints) {
            TouchPointUtil.updateLocalTpSetting(AppConfig.getInstance().getMidAppId(), false);
            view.syncTouchPoints();
        } else {
            view.hideTouchPointInternal();
        }
    }

    /**
     * The stored position of the touch point (fraction of the free width, from the side of
     * LEFT_MODE).
     */
    public float getTouchPointX() {
        float x = ConfigPreferences.getInstance().getTouchPointX();
        Logger.logVerbose(TAG, "touch point x=>" + x);
        return x;
    }

    /**
     * Opens what the launch asked for: a launcher shortcut, a notification's page, content shared
     * to the app.
     */
    public void loadHomeData() {
        openPendingShortcut();
        openPendingNotification();
        if (ShareManager.getInstance().isSharing() && view.getFragment() != null) {
            // The content goes to this app's page if it is the chosen one; another chosen app is
            // opened, and with none the user picks one (ShareCustomDialog).
            ShareManager.getInstance().share(activity(), new ShareManager.ShareCallback() {
                @Override
                public void onSelfTarget() {
                    view.shareContent();
                }

                @Override
                public void onEmpty() {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onNotSharing() {
                }
            });
        }
    }

    private void openPendingShortcut() {
        ConfigPreferences prefs = ConfigPreferences.getInstance();
        if (prefs.getBoolean2("SHORTCUTS_LOGIN_UNINSTALL_APP")) {
            // The shortcut's app is no longer installed; home opens as it is.
            prefs.putBoolean("SHORTCUTS_LOGIN_UNINSTALL_APP", false);
            prefs.putBoolean("SHORTCUTS_LOGIN", false);
            return;
        }
        if (!prefs.getBoolean2("SHORTCUTS_LOGIN")) {
            return;
        }
        prefs.putBoolean("SHORTCUTS_LOGIN", false);
        Shortcut shortcut = new Shortcut(prefs.getString2("SHORTCUTS_LONGLABEL"), prefs.getString2("Detail"),
                prefs.getBoolean2("SHORTCUTS_TELTEREN_OPTION_LOGIN"));
        // A page shortcut needs the web app.
        if (shortcut.isOption() || view.getFragment() != null) {
            view.goPageByShortcuts(shortcut);
        }
    }

    private void openPendingNotification() {
        ConfigPreferences prefs = ConfigPreferences.getInstance();
        if (prefs.getBoolean2("NOTIFICATION_SHOW_ERROR")) {
            // The notification's app could not be opened.
            prefs.putBoolean("NOTIFICATION_SHOW_ERROR", false);
            view.showErrorToast();
        }
        String url = prefs.getString2("NOTIFICATION_URL");
        if (!StringUtil.isBlank(url)) {
            prefs.putString("NOTIFICATION_URL", "");
            if (prefs.getBoolean2("NOTIFICATION_IS_REDIRECT") && view.getFragment() != null) {
                view.onNotificationUrl(url);
            }
            prefs.putBoolean("NOTIFICATION_IS_REDIRECT", false);
        }
        // The launch's notification is handled: its app id must not switch the next start again.
        NotificationHelper.clearNotificationPreferences();
    }

    public void notifyPresenterReady(boolean ready) {
        this.ready = ready;
        if (ready) {
            view.onPresenterReady();
        }
    }

    public void reloadHome() {
        view.reloadFragment();
    }

    // --- back and keys ---

    public void onBackPressed() {
        HomeActivity activity = activity();
        if (view.isBottomMenuShown()) {
            view.hideBottomMenu();
            hideWebView();
            return;
        }
        if (locked) {
            activity.moveTaskToBack(true);
            return;
        }
        if (view.isStubVisible()) {
            activity.hideStubAndReset();
            return;
        }
        if (view.getStackSize() > 1) {
            activity.popFragment();
            return;
        }
        if (activity.isMainFragmentShown()) {
            WebView webView = view.getWebView();
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return;
            }
            // A web app that listens for the back action decides itself (it may go back or exit).
            WebViewManager manager = webViewManager();
            if (manager != null && EventObservableManager.getInstance().get(CHANNEL).hasSubscribers("backActionTaken")) {
                manager.notifyBackAction(CHANNEL);
                return;
            }
        }
        onBackPressedExit();
    }

    /**
     * Leaves the app without closing it, as the home key does.
     */
    public void onBackPressedExit() {
        activity().moveTaskToBack(true);
    }

    /**
     * Ctrl plus a key runs the action bound to it: the remote keys set in the settings
     * (KeyboardActionStore) first, then the fixed hardware keys. The key-up runs it, the key-down
     * is only consumed.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!event.isCtrlPressed()) {
            return false;
        }
        int keyCode = KeyCodeNames.normalizeKeyCode(event.getKeyCode());
        Keyboard keyboard = KeyboardFactory.getRemoteKeyboard(keyCode);
        if (keyboard == null) {
            keyboard = KeyboardFactory.getKeyboardByKeyCode(keyCode);
        }
        if (keyboard == null) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            keyboard.perform(activity());
        }
        return true;
    }

    // --- web app events ---

    /**
     * The frame of the page changed size: a height change alone is the soft keyboard coming or
     * going, anything else a new screen size.
     */
    public void onSizeChanged(int w, int h, int oh) {
        WebViewManager manager = webViewManager();
        boolean widthChanged = lastWidth != 0 && lastWidth != w;
        lastWidth = w;
        if (manager == null || oh == 0 || (h == oh && !widthChanged)) {
            return;
        }
        int diffDp = DensityUtils.pxToDp(activity(), Math.abs(oh - h));
        if (!widthChanged && diffDp > KEYBOARD_MIN_DP) {
            if (h < oh) {
                manager.notifyKeyboardAppear(CHANNEL, H5AppManager.getH5Size(oh - h));
            } else {
                manager.notifyKeyboardDisappear(CHANNEL);
            }
        } else {
            manager.notifyScreenSizeChanged(CHANNEL, h, w);
        }
    }

    /**
     * JS showLoadingImage: the loading window shows image (a file of the app's package, or
     * "base64," data), and stays until the cover is removed when keepsLoadingWindow is set.
     */
    public void showWebViewResult(final String image, final boolean keepsLoadingWindow) {
        final byte[] data = readImage(image);
        activity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    view.setReloadImageStream(data);
                } else {
                    view.setReloadImage(R.drawable.reload);
                }
                view.setReloadVisibility(keepsLoadingWindow ? View.VISIBLE : View.GONE);
            }
        });
    }

    private static byte[] readImage(String image) {
        if (StringUtil.isBlank(image)) {
            return null;
        }
        try {
            if (image.startsWith("base64,")) {
                return Base64.decode(image.substring(7), Base64.DEFAULT);
            }
            File file = new File(FileUtil.basePath + AppConfig.htmlPath + image);
            if (!file.isFile()) {
                return null;
            }
            try (InputStream in = new FileInputStream(file)) {
                return FileUtil.readAllBytes(in);
            }
        } catch (IOException | IllegalArgumentException e) {
            Logger.logVerbose(TAG, "loading image=>" + FileUtil.errorMessage(e));
            return null;
        }
    }

    /** The menu title over the page: the touch-point entry under the finger, or none. */
    public void setTitleMessage(final String message) {
        activity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (StringUtil.isBlank(message)) {
                    view.setTitleVisibility(View.GONE);
                } else {
                    view.setTitle(message);
                    view.setTitleVisibility(View.VISIBLE);
                }
            }
        });
    }

    /** JS show/hide the touch point. */
    public void onDetach(boolean show) {
        if (show) {
            view.showTouchPoint();
        } else {
            view.hideTouchPointAsync();
        }
    }

    /** The picture menu was closed: the page's file chooser gets no file. */
    public void hideWebView() {
        WebViewFragment fragment = view.getFragment();
        if (fragment != null) {
            fragment.refreshWebView();
        }
    }

    // --- permissions ---

    private void withPermission(final String permission, final int requestCode, final Runnable granted, final Runnable denied) {
        // The JS bridge calls in on its own threads; pages and permission requests need the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    withPermission(permission, requestCode, granted, denied);
                }
            });
            return;
        }
        if (PermissionUtils.hasPermission(activity(), permission)) {
            granted.run();
            return;
        }
        addAction(grantedActions, requestCode, granted);
        addAction(deniedActions, requestCode, denied);
        PermissionUtils.requestPermission(activity(), permission, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                runActions(requestCode, true);
            }
        }, requestCode);
    }

    private static void addAction(Map<Integer, List<Runnable>> actions, int requestCode, Runnable action) {
        List<Runnable> list = actions.get(requestCode);
        if (list == null) {
            list = new ArrayList<Runnable>();
            actions.put(requestCode, list);
        }
        list.add(action);
    }

    private void runActions(int requestCode, boolean granted) {
        List<Runnable> run = (granted ? grantedActions : deniedActions).remove(requestCode);
        (granted ? deniedActions : grantedActions).remove(requestCode);
        if (run != null) {
            for (Runnable action : run) {
                action.run();
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
        }
        runActions(requestCode, granted);
        // The page's sms: (2) and tel: (3) links, which WebViewManager asks for through PermissionUtils.
        WebViewManager manager = webViewManager();
        if (granted && manager != null && requestCode == 2) {
            manager.sendSms();
        } else if (granted && manager != null && requestCode == 3) {
            manager.openDialer();
        }
    }

    // --- location ---

    private void geolocationCallback(final int index, final int type, final String json) {
        activity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebViewManager manager = webViewManager();
                if (manager != null) {
                    manager.callGeolocationCallback(index, type, json);
                }
            }
        });
    }

    /**
     * JS getCurrentPosition: one position for callback list index, 0 success and 1 failure.
     */
    public void requestLocationPermission(final int callbackIndex, final int timeout, boolean enableHighAccuracy) {
        Logger.logVerbose(TAG, "current position=>" + callbackIndex + "||" + timeout + "||" + enableHighAccuracy);
        withPermission(Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_LOCATION, new Runnable() {
            @Override
            public void run() {
                RemoteCallDispatcher.fetchPrimary(activity(), timeout, false, new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        geolocationCallback(callbackIndex, 0, result);
                    }

                    @Override
                    public void onFailure(String result) {
                        geolocationCallback(callbackIndex, 1, result);
                    }
                });
            }
        }, new Runnable() {
            @Override
            public void run() {
                geolocationCallback(callbackIndex, 1, NetworkErrorMessages.locationDisabledJson());
            }
        });
    }

    /**
     * JS watchPosition: positions for callback list index until the watch is cleared.
     */
    public void requestLocationFirst(final int listIndex, final int watchId, final int timeout, boolean enableHighAccuracy) {
        Logger.logVerbose(TAG, "watch position=>" + listIndex + "||" + watchId + "||" + timeout + "||" + enableHighAccuracy);
        withPermission(Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_WATCH_POSITION, new Runnable() {
            @Override
            public void run() {
                watches.put(watchId, listIndex);
                RemoteCallDispatcher.fetchSecondary(activity(), timeout, false, new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (watches.containsKey(watchId)) {
                            geolocationCallback(listIndex, 0, result);
                        }
                    }

                    @Override
                    public void onFailure(String result) {
                        if (watches.containsKey(watchId)) {
                            geolocationCallback(listIndex, 1, result);
                        }
                    }
                });
            }
        }, new Runnable() {
            @Override
            public void run() {
                geolocationCallback(listIndex, 1, NetworkErrorMessages.locationDisabledJson());
            }
        });
    }

    /**
     * JS clearWatch: the watch ends; location updates stop with the last watch.
     */
    public void updateBadge(int watchId) {
        watches.remove(watchId);
        if (watches.isEmpty()) {
            LocationService.getInstance(activity()).stopUpdates();
        }
    }

    // --- QR scanner, camera, screenshot ---

    /** JS startScan: the QR scanner page, results to listener. */
    public void requestQrScan(final boolean continuousScan, final boolean frontCamera, final OnCallBackListener listener) {
        withPermission(Manifest.permission.CAMERA, REQUEST_QR_SCAN, new Runnable() {
            @Override
            public void run() {
                activity().openFragment(CaptureFragment.newInstance(SCAN_MODE_HOME, SCAN_STYLE, listener, continuousScan, frontCamera));
                view.hideTouchPointAsync();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onCallBack(ErrorMessages.cancelledByUser2(), false);
            }
        });
    }

    /**
     * JS audioRecorder.start: records the microphone until audioRecorder.stop, which answers
     * listener with the recording.
     */
    public void startRecording(final OnCallBackListener listener) {
        withPermission(Manifest.permission.RECORD_AUDIO, REQUEST_RECORD_AUDIO, new Runnable() {
            @Override
            public void run() {
                CameraManager.getInstance().startRecording(
                        AppPathProvider.getNamedFilePath("record_" + System.currentTimeMillis() + ".m4a"), listener);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onCallBack(ErrorMessages.internalErrorFromException(
                        new SecurityException("Recording audio was not permitted.")), false);
            }
        });
    }

    /** JS scanWithRatio: the camera page with a mask of ratio and scale. */
    public void requestCamera(final double ratio, final double scale, final boolean frontCamera, final OnCallBackListener listener) {
        withPermission(Manifest.permission.CAMERA, REQUEST_CAMERA, new Runnable() {
            @Override
            public void run() {
                activity().openFragment(CameraFragment.newInstance3(ratio, scale, frontCamera, listener));
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onCallBack(ErrorMessages.cancelledByUser4(), false);
            }
        });
    }

    /** "Take photo" of the picture menu: the system camera, its photo goes to the page's file chooser. */
    public void requestCameraForFragment(final WebViewFragment fragment) {
        if (fragment == null) {
            return;
        }
        withPermission(Manifest.permission.CAMERA, REQUEST_TAKE_PHOTO, new Runnable() {
            @Override
            public void run() {
                ImageCaptureHelper.getInstance().openCamera(activity(), fragment);
            }
        }, new Runnable() {
            @Override
            public void run() {
                fragment.refreshWebView();
            }
        });
    }

    /**
     * JS screenshot: the web page's area (width x height, 0 for the whole page) as JPEG Base64,
     * saved to the gallery too when saveToAlbum.
     */
    public void startQrScan(final String apiVersion, final boolean saveToAlbum, final int width, final int height,
                            final int x, final int y, final OnCallBackListener listener) {
        final HomeActivity activity = activity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebView webView = view.getWebView();
                Bitmap bitmap = null;
                if (webView != null) {
                    bitmap = BitmapUtil.captureWebView(activity, webView, width > 0 ? width : webView.getWidth(),
                            height > 0 ? height : webView.getHeight(), x, y);
                }
                if (bitmap == null) {
                    listener.onCallBack(ErrorMessages.screenShootingError(), false);
                    return;
                }
                if (saveToAlbum) {
                    FileUtil.saveBitmapToGallery(activity, "Screenshot" + System.currentTimeMillis() + ".png", bitmap, null);
                }
                String image = BitmapUtil.encodeBase64(bitmap);
                if ("V1".equals(apiVersion)) {
                    listener.onCallBack(JsonResponse.adaptResultByVersion(image.replace("\n", "")), true);
                } else {
                    listener.onCallBack(JsonResponse.wrapData(image), true);
                }
            }
        });
    }

    // --- sync ---

    public void startSync() {
        NotificationSync.start(activity());
    }

    public void stopSync() {
        NotificationSync.stop(activity());
    }

    // --- lifecycle ---

    public void onPause() {
        WebViewManager manager = webViewManager();
        if (manager != null) {
            manager.notifyBecameInactive(CHANNEL);
        }
    }

    public void onResume() {
        WebViewManager manager = webViewManager();
        if (manager != null) {
            manager.notifyBecameActive(CHANNEL);
        }
        if (ready && !locked) {
            loadHomeData();
            // The badge shows the notifications that came while away.
            activity().setTouchPointLocked(false);
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        HomeActivity activity = activity();
        H5AppManager.setDensity(DensityUtils.getActivityDensity(activity));
        activity.updateNativeLayout();
        TelterenUtil.updateStatusBarColor(activity, view.getCurrentFragment());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1: a sign-in or app loading page this screen started; it may have left a shortcut or
        // notification to open.
        if (requestCode == 1 && ready && !locked) {
            loadHomeData();
        }
    }

    public void saveState(Bundle outState) {
        outState.putBoolean(STATE_COVER_SHOWN, view.isCoverViewShown());
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            activity().setCoverViewShown(savedInstanceState.getBoolean(STATE_COVER_SHOWN));
        }
    }

    public void onDestroyPresenter() {
        if (!watches.isEmpty()) {
            watches.clear();
            LocationService.getInstance(activity()).stopUpdates();
        }
        grantedActions.clear();
        deniedActions.clear();
        view.dismissDialogAsync();
    }
}
