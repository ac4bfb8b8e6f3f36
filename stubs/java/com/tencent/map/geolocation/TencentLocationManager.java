/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which is not served. It
 * hands requests on to Android's LocationManager (Robolectric's shadow in tests: a position set with
 * shadowOf(locationManager).simulateLocation(...) after the request reaches the listener). Positions
 * are WGS-84 as Android gives them, whatever coordinate type is set. Indoor mode prefers the network
 * provider; otherwise GPS is preferred. Failures (no enabled provider, no location permission) are
 * reported to the listener with an error code on the requested looper.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TencentLocationManager {
    public static final int COORDINATE_TYPE_WGS84 = 0;
    public static final int COORDINATE_TYPE_GCJ02 = 1;

    private static TencentLocationManager instance;

    private final LocationManager locationManager;
    private final Map<TencentLocationListener, LocationListener> updates = new HashMap<>();
    private int coordinateType = COORDINATE_TYPE_GCJ02;
    private boolean codeGuarder;
    private boolean indoor;

    private TencentLocationManager(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager(context);
        }
        return instance;
    }

    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    public void triggerCodeGuarder(boolean enable) {
        this.codeGuarder = enable;
    }

    /** Updates every request interval until removeUpdates; 0 when the request was made. */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
        Looper target = looper != null ? looper : Looper.getMainLooper();
        removeUpdates(listener);
        String provider = pickProvider();
        if (provider == null) {
            reportError(listener, target, TencentLocation.ERROR_NETWORK, "no location provider enabled");
            return 0;
        }
        LocationListener forward = new Forwarder(listener);
        try {
            locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, forward, target);
            synchronized (updates) {
                updates.put(listener, forward);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            reportError(listener, target, TencentLocation.ERROR_UNKNOWN, String.valueOf(e.getMessage()));
        }
        return 0;
    }

    /** One new position, then nothing more. */
    public int requestSingleFreshLocation(TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
        Looper target = looper != null ? looper : Looper.getMainLooper();
        String provider = pickProvider();
        if (provider == null) {
            reportError(listener, target, TencentLocation.ERROR_NETWORK, "no location provider enabled");
            return 0;
        }
        try {
            locationManager.requestSingleUpdate(provider, new Forwarder(listener), target);
        } catch (SecurityException | IllegalArgumentException e) {
            reportError(listener, target, TencentLocation.ERROR_UNKNOWN, String.valueOf(e.getMessage()));
        }
        return 0;
    }

    public int startIndoorLocation() {
        indoor = true;
        return 0;
    }

    public int stopIndoorLocation() {
        indoor = false;
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener forward;
        synchronized (updates) {
            forward = updates.remove(listener);
        }
        if (forward != null) {
            locationManager.removeUpdates(forward);
        }
    }

    private String pickProvider() {
        if (locationManager == null) {
            return null;
        }
        List<String> enabled = locationManager.getProviders(true);
        String first = indoor ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        String second = indoor ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (enabled.contains(first)) {
            return first;
        }
        if (enabled.contains(second)) {
            return second;
        }
        return enabled.contains(LocationManager.PASSIVE_PROVIDER) ? LocationManager.PASSIVE_PROVIDER : null;
    }

    private static void reportError(final TencentLocationListener listener, Looper looper, final int error, final String reason) {
        new Handler(looper).post(() -> listener.onLocationChanged(new AndroidLocation(null), error, reason));
    }

    private static final class Forwarder implements LocationListener {
        private final TencentLocationListener listener;

        Forwarder(TencentLocationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            listener.onLocationChanged(new AndroidLocation(location), TencentLocation.ERROR_OK, "OK");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            listener.onStatusUpdate(provider, status, "");
        }

        @Override
        public void onProviderEnabled(String provider) {
            listener.onStatusUpdate(provider, 1, "enabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            listener.onStatusUpdate(provider, 0, "disabled");
        }
    }

    /** A position from Android; all zero when there is none (an error report). */
    private static final class AndroidLocation implements TencentLocation {
        private final Location location;

        AndroidLocation(Location location) {
            this.location = location;
        }

        @Override
        public String getProvider() {
            return location == null ? "" : location.getProvider();
        }

        @Override
        public double getLatitude() {
            return location == null ? 0 : location.getLatitude();
        }

        @Override
        public double getLongitude() {
            return location == null ? 0 : location.getLongitude();
        }

        @Override
        public double getAltitude() {
            return location == null ? 0 : location.getAltitude();
        }

        @Override
        public float getAccuracy() {
            return location == null ? 0 : location.getAccuracy();
        }

        @Override
        public float getBearing() {
            return location == null ? 0 : location.getBearing();
        }

        @Override
        public float getSpeed() {
            return location == null ? 0 : location.getSpeed();
        }

        @Override
        public long getTime() {
            return location == null ? 0 : location.getTime();
        }

        @Override
        public String toString() {
            return "TencentLocation{provider=" + getProvider() + ", latitude=" + getLatitude()
                    + ", longitude=" + getLongitude() + ", accuracy=" + getAccuracy() + ", time=" + getTime() + "}";
        }
    }
}
