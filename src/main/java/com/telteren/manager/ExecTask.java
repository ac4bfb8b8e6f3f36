/*
 * Maps a dotted method name from the page to a class in this package by reflection, and runs it on
 * the thread pool. The first segment picks the class, so "http" becomes HTTP. A third segment
 * means a method of an inner class. Two segments mean a top-level HTTP or SQLite method that
 * answers through ExecCallback. Names whose first segment is Telteren go to TelterenJsBridge
 * instead.
 */
package com.telteren.manager;

import android.app.Activity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import app.callback.ErrorStringCallback;
import app.util.FileUtil;
import app.util.Logger;
import app.util.StringUtil;

class ExecTask implements Runnable {
    final String param;
    final String callback;
    final String method;
    final String param2;
    final JSApi jsApi;

    ExecTask(JSApi jSApi, String method, String param, String callback, String param2) {
        this.jsApi = jSApi;
        this.method = method;
        this.param = param;
        this.callback = callback;
        this.param2 = param2;
    }

    public void run() {

        String m = method;
        String cl = null;
        Class<?> manager = null;
        // Always 0 here, so the segment indexes below are fixed.
        int start = 0;
        String[] ms = m.split("\\.");
        String JScls = ms[0];
        cl = StringUtil.capitalize(JScls);
        // Telteren names skip reflection and the callback; the bridge gets the full dotted name
        // and both parameters.
        if (cl.equalsIgnoreCase("Telteren")) {
            Logger.logDebug("v2_JSApi_execManager", "method=>" + m + "||%%" + param + "||" + callback + "||" + param2);
            TelterenJsBridge.runTelterenApi(jsApi.homeActivity, jsApi.webView, jsApi.appId, jsApi.packageId, m, param, param2);
            return;
        }
        // The whitelist names these two "http.request" and "sqlite.parseSQL"; the classes are HTTP
        // and SQLite, and SQLite's entry point is query.
        if (cl.equalsIgnoreCase("HTTP")) {
            cl = "HTTP";
        } else if (cl.equalsIgnoreCase("SQLite")) {
            cl = "SQLite";
        }
        try {
            manager = Class.forName("com.telteren.manager." + cl);
            // The class needs a no-argument constructor. Its instance is the outer object for
            // three-part names and the call target for two-part ones.
            Object object = manager.newInstance();
            if (ms.length == 3) {
                // For "a.b.c" the inner class is A$B and the method c takes no arguments. The
                // first declared constructor must accept the outer instance, then the param,
                // activity, web view, app id and package id.
                Class<?> innerClass = Class.forName("com.telteren.manager."
                        + cl + "$" + StringUtil.capitalize(ms[1 + start]));
                Constructor<?>[] constructors = innerClass
                        .getDeclaredConstructors();
                Constructor<?> constructor = constructors[0];
                Object in = constructor.newInstance(object, param,
                        jsApi.homeActivity, jsApi.webView, jsApi.appId, jsApi.packageId);
                Method method = innerClass
                        .getDeclaredMethod(ms[2 + start]);
                method.invoke(in);

            } else if (ms.length == 2) {
                // Two-part results come back through ExecCallback. A first segment other than HTTP
                // or SQLite invokes nothing, and so does any name with other than 2 or 3 segments.
                ErrorStringCallback stringCallback = new ExecCallback(this);
                if (ms[start].equalsIgnoreCase("HTTP")) {
                    Method method1 = manager.getDeclaredMethod(ms[1 + start], String.class, ErrorStringCallback.class);
                    method1.invoke(object, param, stringCallback);
                }
                else if (ms[start].equalsIgnoreCase("SQLite")) {
                    // parseSQL is served by query, and appId is boxed to match the Integer
                    // parameter.
                    Method method1 = manager.getDeclaredMethod("parseSQL".equals(ms[1 + start]) ? "query" : ms[1 + start], Activity.class, Integer.class, String.class, ErrorStringCallback.class);
                    method1.invoke(object, jsApi.homeActivity, jsApi.appId, param, stringCallback);
                }

            }
        } catch (Exception e) {

            // Any failure in lookup, construction or invocation, including an exception thrown
            // inside the target, answers the page with the function-not-allowed error.
            Logger.logDebug("execManager", "exception=>"
                    + FileUtil.stackTraceToString(e));
            jsApi.getDataSuccess(callback,
                    ErrorMessages.functionNotAllowedError());
        }
    }

}
