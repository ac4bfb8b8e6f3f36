package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the shrunk measurement client of Google Analytics for Firebase (play-services
 * measurement), which is not available to this build. It keeps only the two calls
 * app.analytics.AnalyticsBridge makes and writes them to the log instead of sending them.
 */
public class t2_2 {

    /**
     * Logs an event (AnalyticsBridge.logEvent).
     */
    public void x(String eventName, String paramName, Bundle params) {
        Log.i("Analytics", "event " + eventName + " " + paramName + " " + params);
    }

    /**
     * Sets a user property (AnalyticsBridge.setUserProperty).
     */
    public void s(String key, String value, Object extra, boolean overwrite) {
        Log.i("Analytics", "user property " + key + "=" + value + " " + extra + " " + overwrite);
    }
}
