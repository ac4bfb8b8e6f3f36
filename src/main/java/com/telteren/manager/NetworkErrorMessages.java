/*
 * Builds error strings for failed network and location requests. The JSON helpers return
 * {"code":n,"message":...}, with 2 for a given message, 1 for location disabled and 3 for a
 * location timeout; for example, errorJson("x") returns {"code":2,"message":"x"}. The text helpers
 * all check in the same order: no network first, then a timeout exception, then a fallback that
 * differs per method.
 */
package com.telteren.manager;

import android.content.Context;

import com.telteren.R;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

import app.jsbridge.AppMessages;
import app.util.NetworkUtilsKt;

public abstract class NetworkErrorMessages {
    public static final String errorJson(@NotNull String e) {
        JSONObject j = new JSONObject();

        try {
            j.put("code", 2);
            j.put("message", e);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        String result = j.toString();
        return result;
    }

    public static final String getNetworkErrorMessage(@NotNull Exception e, @NotNull Context context) {
            // The network check comes first, so a timeout while offline still gives the no-network
            // message; any other exception gets "Unknown error."
            return !NetworkUtilsKt.isNetworkAvailable(context) ? AppMessages.ErrorMessages.noNetworkMessage :
                    (!Intrinsics.areEqual(e.getClass(), SocketTimeoutException.class) &&
                            !Intrinsics.areEqual(e.getClass(), ConnectTimeoutException.class) ? "Unknown error." :
                            AppMessages.ErrorMessages.timeoutMessage);
    }

    @NotNull
    public static final String getNetworkErrorText(@NotNull Exception e, @NotNull Context context) {
        String res;
        // The exception class is compared exactly, so a subclass of SocketTimeoutException is not
        // treated as a timeout and gets the T00085 text.
        if (!NetworkUtilsKt.isNetworkAvailable(context)) {
            res = AppMessages.ErrorMessages.noNetworkMessage;
        } else if (Intrinsics.areEqual(e.getClass(), SocketTimeoutException.class) ||
                Intrinsics.areEqual(e.getClass(), ConnectTimeoutException.class)) {
            res = AppMessages.ErrorMessages.timeoutMessage;
        } else {
            res =  context.getResources().getString(R.string.T00085);
        }

        return res;
    }

    /**
     * Runs the same checks as getNetworkErrorText; only the fallback resource differs, T00086.
     */
    public static final String getNetworkErrorTextAlt(@NotNull Exception e, @NotNull Context context) {
        String res;
        if (!NetworkUtilsKt.isNetworkAvailable(context)) {
            res = AppMessages.ErrorMessages.noNetworkMessage;
        } else if (Intrinsics.areEqual(e.getClass(), SocketTimeoutException.class) ||
                Intrinsics.areEqual(e.getClass(), ConnectTimeoutException.class)) {
            res = AppMessages.ErrorMessages.timeoutMessage;
        } else {
            res =  context.getResources().getString(R.string.T00086);
        }

        return res;
    }

    public static final String getFallbackMessage() {
        return AppMessages.ErrorMessages.fallbackMessage;
    }

    /**
     * Returns code 1 with a fixed message, in the same JSON shape as errorJson and
     * locationTimeoutJson.
     */
    public static final String locationDisabledJson() {
        JSONObject j = new JSONObject();

        try {
            j.put("code", 1);
            j.put("message", "Location needs to be enabled for Nuvora in the Settings app.");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = j.toString();
        return result;
    }

    public static final String locationTimeoutJson() {
        JSONObject j = new JSONObject();

        try {
            j.put("code", 3);
            j.put("message", "Getting location data timed out. Please try again.");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = j.toString();
        return result;
    }
}
