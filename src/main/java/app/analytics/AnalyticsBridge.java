package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.t2_2;

/**
 * Thin wrapper around the measurement service for logging events and setting user properties.
 */
public class AnalyticsBridge {
    /**
     * Every call is forwarded to this service unchanged; the bridge adds no checks or defaults of
     * its own.
     */
    private final t2_2 service;

    public AnalyticsBridge(t2_2 service) {
        this.service = service;
    }

    public void logEvent(String eventName, String paramName, Bundle params) {
        service.x(eventName, paramName, params);
    }

    public void setUserProperty(String key, String value, Object extra) {
        service.s(key, value, extra, true);
    }
}
