/*
 * Maps a dotted API name from page script onto methods of Telteren and its nested classes by
 * reflection, and returns results to the page by calling a named script function. runTelterenApi
 * stores json and callback on the Telteren instance, walks the nested classes, invokes the final
 * no-argument method and returns its string. On a bad first segment or any exception it returns an
 * invalid-parameter message and also passes that message to the callback.
 */
package com.telteren.manager;

import android.webkit.WebView;

import com.telteren.activity.HomeActivity;

import java.lang.reflect.Method;

import app.util.FileUtil;
import app.util.Logger;
import app.util.StringUtil;

/**
 * JS Bridge
 */
public abstract class TelterenJsBridge {

    private static void callJsCallback(final WebView web, final String data, final String callBack) {
        if (StringUtil.isBlank(callBack)) return;
        // url is built only for the log; the script actually run is js. For example, callback
        // onDone with data {} gives onDone({});.
        String url = "javascript:" + callBack + "(" + data + ");";
        final String js = callBack + "(" + data + ");";
        Logger.logDebug("Telteren_callback", "url=>" + url);

        // Posted to the WebView because WebView methods must run on its UI thread.
        web.post(() -> evaluateJs(web, js));

    }

    private static void evaluateJs(WebView web, String js) {
        web.evaluateJavascript(js, null);
    }

    public static String runTelterenApi(HomeActivity activity, WebView web, int id, int bizType, String api, String json, String callback) {

        try {
            String[] strAry = api.split("\\.");
            String telteren = StringUtil.capitalize(strAry[0]);
            Logger.logDebug("TelterenApi_run", "data=>" + api + "||" + callback);
            // Only names whose first segment is telteren, in any letter case, are dispatched.
            if (telteren.equalsIgnoreCase("Telteren")) {
                Telteren telterenInstance = Telteren.getInstance(activity, web, id, bizType);
                telterenInstance.setDataAndCallBack(json, callback);
                int strAryLength = strAry.length;
                String pkgName = "com.telteren.manager.Telteren";
                Class clazz = Telteren.class;
                Object instance = null;
                // Walk the nested classes named by the middle segments, each built from its outer instance
                for (int i = 1; i < strAry.length - 1; i++) {
                    pkgName = pkgName + "$" + StringUtil.capitalize(strAry[i]);
                    clazz = Class.forName(pkgName);
                    if (i == 1) {
                        // Each nested class is an inner class, so its first declared constructor
                        // takes the enclosing instance. For example, api telteren.device.info
                        // builds Telteren$Device from the Telteren instance and then calls info on
                        // it.
                        Object t = clazz.getDeclaredConstructors()[0].newInstance(telterenInstance);
                        instance = t;
                    } else {
                        Object t = clazz.getDeclaredConstructors()[0].newInstance(instance);
                        instance = t;
                    }
                }
                Method method = clazz.getDeclaredMethod(strAry[strAryLength - 1]);
                // With only two segments no nested class is built, so the method is looked up on
                // Telteren and invoked on its instance.
                if (strAryLength > 2) {
                    return (String) method.invoke(instance);
                } else {
                    return (String) method.invoke(telterenInstance);
                }

            } else {
                callJsCallback(web, ErrorMessages.invalidParameterValues3(api), callback);
                return ErrorMessages.invalidParameterValues3(api);
            }
        } catch (Exception e) {
            Logger.logDebug("TelterenApi_run", "e=>" + FileUtil.stackTraceToString(e));
            callJsCallback(web, ErrorMessages.invalidParameterValues3(api), callback);
            return ErrorMessages.invalidParameterValues3(api);
        }
    }

}
