/*
 * Acts as the gatekeeper for the JavaScript bridge, using two private static lists built once when
 * the class loads. The first list holds full API names in several styles: flat legacy names,
 * dotted V1-style groups such as the local file manager, and telteren.v2 namespaces.
 * isApiSupported checks names against that list. The second list holds version labels, which
 * getVersionsJson serializes. No method here changes either list, so every answer depends only on
 * the argument. The two lists are independent: the uppercase labels "V1" and "V2" are never used
 * to filter names, so a "telteren.v2..." name passes only because its full string is listed.
 */
package app.jsbridge;

import collections.ListFactory;

import java.util.List;

import org.json.JSONArray;

/**
 * Names of the JS bridge APIs this app supports.
 */
public abstract class JsApiWhitelist {

    /**
     * Supported JS bridge API method names.
     */
    private static final List<String> jsApiNames = ListFactory.listOf(new String[]{
            "getDataByTelteren",
            "getUserInfo",
            "showLoadingView",
            "hideLoadingView",
            "setAutoShowLoadView",
            "setAutoShowTouchPoint",
            "showTouchPoint",
            "hideTouchPoint",
            "getNetWorkType",
            "getDriverInfo",
            "showIDInputView",
            "hideIDInputView",
            "removeCoverView",
            "setStatusBarColor",
            "getQRCode",
            "showMap",
            "getScreenshot",
            "setLocalNotification",
            "removeLocalNotification",
            "getAllHTMLList",
            "showShareView",
            "reSignIn",
            "showCoverView",
            "OAuthSignIn",
            "printText",

            "http.request",
            "sqlite.parseSQL",

            // Local File Manager
            "localFileManager.file.read",
            "localFileManager.file.remove",
            "localFileManager.file.write",
            "localFileManager.file.rename",
            "localFileManager.file.move",
            "localFileManager.file.copy2",
            "localFileManager.file.showDocument",
            "localFileManager.folder.create",
            "localFileManager.folder.remove",
            "localFileManager.folder.move",
            "localFileManager.folder.rename",
            "localFileManager.folder.copy2",
            "localFileManager.folder.list",

            "telterenNative.notification.changeReadStatus",
            "telterenNative.system.saveUserInfo",
            "telterenNative.system.openSettingView",
            "telterenNative.system.setInterfaceOrientationsIsAll",
            "telterenNative.system.showNativeTouchPoint",
            "telterenNative.system.keyboardNeedScrollView",
            "telterenNative.system.setAutoHeightByKeyboardEnabled",
            "telterenNative.system.checkSystemPrivacy",
            "telterenNative.system.getTouchPointConfig",
            "telterenNative.system.postTouchPointConfig",
            "telterenNative.system.getNotificationKey",
            "telterenNative.system.unbindNotificationKey",
            "telterenNative.system.goBack",

            "telteren.canUse",
            "telteren.version.latest",
            "telteren.version.list",

            // V2 Event System
            "telteren.v2.events.subscribe",
            "telteren.v2.events.unsubscribe",

            // V2 File Manager
            "telteren.v2.fileManager.file.copyTo",
            "telteren.v2.fileManager.file.move",
            "telteren.v2.fileManager.file.open",
            "telteren.v2.fileManager.file.read",
            "telteren.v2.fileManager.file.remove",
            "telteren.v2.fileManager.file.rename",
            "telteren.v2.fileManager.file.write",
            "telteren.v2.fileManager.folder.copyTo",
            "telteren.v2.fileManager.folder.create",
            "telteren.v2.fileManager.folder.list",
            "telteren.v2.fileManager.folder.move",
            "telteren.v2.fileManager.folder.remove",
            "telteren.v2.fileManager.folder.rename",

            // V2 HTTP
            "telteren.v2.http.getNetworkType",
            "telteren.v2.http.request",

            // V2 Local Notifications
            "telteren.v2.localNotification.create",
            "telteren.v2.localNotification.list",
            "telteren.v2.localNotification.remove",

            // V2 Push Notifications
            "telteren.v2.pushNotification.getToken",
            "telteren.v2.pushNotification.list",
            "telteren.v2.pushNotification.setStatus",
            "telteren.v2.pushNotification.subscribe",
            "telteren.v2.pushNotification.unsubscribe",

            // V2 SQLite
            "telteren.v2.SQLite.query",

            // V2 System
            "telteren.v2.system.checkPrivacyAccess",
            "telteren.v2.system.exit",
            "telteren.v2.system.getNativeAppInfo",
            "telteren.v2.system.getOSInfo",
            "telteren.v2.system.isJailbroken",
            "telteren.v2.system.isPhysicalKeyboardConnected",
            "telteren.v2.system.fontSize",
            "telteren.v2.system.h5App.getInfo",
            "telteren.v2.system.h5App.setIdentifier",
            "telteren.v2.system.h5App.setSupportedOrientations",
            "telteren.v2.system.h5App.getSettings",
            "telteren.v2.system.h5App.setSettings",
            "telteren.v2.system.h5App.isVisible",
            "telteren.v2.system.h5App.activate",
            "telteren.v2.system.h5App.obsolete",
            "telteren.v2.system.h5App.reload",

            // V2 UI
            "telteren.v2.ui.coverView.hide",
            "telteren.v2.ui.coverView.show",
            "telteren.v2.ui.oAuthView.show",
            "telteren.v2.ui.settingsView.show",
            "telteren.v2.ui.shareView.show",
            "telteren.v2.ui.statusBar.backgroundColor",
            "telteren.v2.ui.statusBar.hide",
            "telteren.v2.ui.statusBar.show",
            "telteren.v2.ui.statusBar.textColor",
            "telteren.v2.ui.touchPoint.config.getCustomTouchPoint",
            "telteren.v2.ui.touchPoint.config.getDefaultTouchPoint",
            "telteren.v2.ui.touchPoint.config.setCustomTouchPoint",
            "telteren.v2.ui.touchPoint.disableAutoShow",
            "telteren.v2.ui.touchPoint.enableAutoShow",
            "telteren.v2.ui.touchPoint.hide",
            "telteren.v2.ui.touchPoint.show",
            "telteren.v2.ui.touchPoint.showCustomTouchPoint",
            "telteren.v2.ui.touchPoint.showDefaultTouchPoint",
            "telteren.v2.ui.touchPoint.showNativeTouchPoint",
            "telteren.v2.ui.webView.captureScreen",
            "telteren.v2.ui.webView.disableScroll",
            "telteren.v2.ui.webView.enableAutoHeight",
            "telteren.v2.ui.webView.enableScroll",
            "telteren.v2.ui.webView.goBack",

            // V2 Utilities
            "telteren.v2.utilities.qrCodeScanner.scan",
            "telteren.v2.utilities.camera.start",
            "telteren.v2.utilities.audioRecorder.start",
            "telteren.v2.utilities.audioRecorder.stop",
            "telteren.v2.utilities.feedbackGenerator.impact",
            "telteren.v2.utilities.feedbackGenerator.selection",
            "telteren.v2.utilities.feedbackGenerator.notification"
    });

    /**
     * Supported API versions.
     */
    private static final List<String> apiVersions = ListFactory.listOf(new String[]{"V1", "V2"});

    /**
     * Exact, case-sensitive match against whole entries. Casing differs between groups
     * ("getNetWorkType" versus "telteren.v2.http.getNetworkType", and "telteren.v2.SQLite.query"), so
     * callers must pass names exactly as listed. Dotted names are not prefixes: "telteren.v2.ui"
     * alone is not supported, only full paths such as "telteren.v2.ui.statusBar.hide". The V1 and V2
     * file managers use different verbs ("copy2" versus "copyTo"), so a name from one group never
     * matches the other. Any name missing from the list returns false, so a new bridge API is
     * rejected until its full name is added here.
     */
    public static final boolean isApiSupported(String apiName) {
        // This relies on the List contract for contains, so a name passes only when some entry
        // equals it as a whole String. Leading or trailing whitespace, or a trailing dot as in
        // "telteren.v2.ui.", makes an otherwise valid name fail. Flat and namespaced forms of the
        // same feature are both listed, so "http.request" and "telteren.v2.http.request" each
        // pass. Likewise "sqlite.parseSQL" and "telteren.v2.SQLite.query" are separate entries,
        // and neither implies the other.
        return JsApiWhitelist.jsApiNames.contains(apiName);
    }

    /**
     * Builds a new JSONArray on every call, copying the version list in order, so the result is
     * ["V1","V2"]. A caller may add to or edit the returned array without affecting the stored
     * list or later calls.
     */
    public static final JSONArray getVersionsJson() {
        // The size is read once before the loop, which is sound because nothing in this class adds
        // to or removes from the version list.
        int size = apiVersions.size();
        JSONArray array = new JSONArray();
        for (int i = 0; i < size; ++i) {
            // JSONArray.put(Object) appends at the end, so array index i holds list element i. In
            // practice i=0 appends "V1" and i=1 appends "V2".
            array.put(JsApiWhitelist.apiVersions.get(i));
        }
        // The array always has two entries, because the version list is a fixed two-element
        // literal.
        return array;
    }
}
