/*
 * Starts location requests through the instance LocationService.getInstance returns, but only when
 * AppUtil.isLocationEnabled reports location as on. When it is off, each public entry passes
 * locationDisabledJson to the callback's onFailure and leaves the service untouched. Otherwise
 * indoor mode is set on or off first. fetchPrimary then calls requestSingleLocation and
 * fetchSecondary calls startUpdates, each with the interval and callback.
 */
package com.telteren.manager;

import app.callback.StringCallback;

import android.content.Context;

import app.location.LocationService;
import app.util.AppUtil;

public abstract class RemoteCallDispatcher {

    private static void performFetchPrimary(Context context, int interval, boolean indoor, StringCallback callback) {
        LocationService locationService = LocationService.getInstance(context);
        // Indoor mode is set on every call, so a false flag turns it off even after an earlier
        // call turned it on, and this happens before the request starts.
        if (indoor) {
            locationService.startIndoor();
        } else {
            locationService.stopIndoor();
        }
        locationService.requestSingleLocation(interval, callback);
    }

    public static void fetchPrimary(Context context, int interval, boolean indoor, StringCallback stringCallback) {
        if (AppUtil.isLocationEnabled(context)) {
            performFetchPrimary(context, interval, indoor, stringCallback);
        } else {
            stringCallback.onFailure(NetworkErrorMessages.locationDisabledJson());
        }
    }

    public static void fetchSecondary(Context context, int interval, boolean indoor, StringCallback stringCallback) {
        if (AppUtil.isLocationEnabled(context)) {
            performFetchSecondary(context, interval, indoor, stringCallback);
        } else {
            stringCallback.onFailure(NetworkErrorMessages.locationDisabledJson());
        }
    }

    private static void performFetchSecondary(Context context, int interval, boolean indoor, StringCallback callback) {
        LocationService locationService = LocationService.getInstance(context);
        if (indoor) {
            locationService.startIndoor();
        } else {
            locationService.stopIndoor();
        }
        locationService.startUpdates(interval, callback);
    }
}
