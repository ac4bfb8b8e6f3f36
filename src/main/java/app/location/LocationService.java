/*
 * Turns positions from the location manager into strings for a StringCallback, either as a stream
 * of updates or as one fresh fix. Each request makes its own CallbackGuard. It arms the guard with
 * a timeout action that reports the timeout JSON as a failure, then registers a listener whose
 * result goes through the same guard object. Both listeners are delivered on the main looper. Only
 * the update listener is kept in a field, which is what lets stopUpdates remove it; the single-fix
 * listener is a local and is not stored.
 */
package app.location;

import app.callback.StringCallback;

import android.content.Context;
import android.os.Looper;

import com.telteren.manager.NetworkErrorMessages;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import app.converter.LocationConverter;
import app.guard.CallbackGuard;

import app.util.Logger;

public class LocationService {

    /**
     * Created lazily by getInstance. The Context from the first call builds the manager, and later
     * calls ignore their argument.
     */
    private static LocationService instance;
    private TencentLocationManager locationManager;
    /**
     * Holds only the latest update listener. A second startUpdates replaces it, so stopUpdates
     * removes only the last one registered.
     */
    private TencentLocationListener listener;

    /**
     * Both settings are applied once to the shared manager, so they hold for every request made
     * through this instance.
     */
    private LocationService(Context ctx) {


        locationManager = TencentLocationManager.getInstance(ctx);
        locationManager.setCoordinateType(0);
        locationManager.triggerCodeGuarder(true);
    }

    public static LocationService getInstance(Context ctx) {
        if (instance == null) {
            synchronized (LocationService.class) {
                if (instance == null) {
                    instance = new LocationService(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * 开始位置更新
     */
    public void startUpdates(final int timeout, final StringCallback callback) {
        final CallbackGuard guard = new CallbackGuard();
        // The timeout action is handed to the guard before the request is registered with the
        // manager.
        guard.arm(timeout, new CallbackGuard.GuardedAction() {
            public void execute() {
                    callback.onFailure(NetworkErrorMessages.locationTimeoutJson());
            }
        });
        listener = new TencentLocationListener() {
            @Override
            public void onLocationChanged(final TencentLocation location, final int error, final String reason) {
                Logger.logVerbose("TencentLocation_requestLocationUpdates","onLocationChanged=>"+location.toString());
                // Updates pass true to fire, while the single-fix path passes false. On error this
                // path hands the raw reason string to onFailure, whereas requestSingleLocation
                // wraps it with errorJson.
                guard.fire(true, new CallbackGuard.GuardedAction() {
                    public void execute() {
                        if (error == TencentLocation.ERROR_OK) {
                            callback.onSuccess(LocationConverter.convert(location));
                        } else {
                            callback.onFailure(reason);
                        }
                    }
                });

            }

            @Override
            public void onStatusUpdate(final String name, final int status, final String desc) {

            }
        };
        TencentLocationRequest request = TencentLocationRequest.create()
                .setRequestLevel(3)
                .setInterval(3000); //3秒定位一次
        // Using the main looper means the listener, and so the callback, runs on the UI thread.
        locationManager.requestLocationUpdates(request, listener, Looper.getMainLooper());
    }

    /**
     * 单次位置获取
     */
    public void requestSingleLocation(final int timeout,final StringCallback callback) {
        final CallbackGuard guard = new CallbackGuard();
        guard.arm(timeout, new CallbackGuard.GuardedAction() {
            public void execute() {
                callback.onFailure(NetworkErrorMessages.locationTimeoutJson());
            }
        });
        TencentLocationListener singlelocationListener = new TencentLocationListener() {
            @Override
            public void onLocationChanged(final TencentLocation location, final int error, final String reason) {
                Logger.logVerbose("TencentLocation_requestSingleFreshLocation","onLocationChanged=>"+location.toString());
                // Success yields the converter's string. A failure reason is wrapped as error JSON
                // before it reaches the callback.
                guard.fire(false, new CallbackGuard.GuardedAction() {
                    public void execute() {
                        if (error == TencentLocation.ERROR_OK) {
                            callback.onSuccess(LocationConverter.convert(location));
                        } else {
                            callback.onFailure(NetworkErrorMessages.errorJson(reason));
                        }
                    }
                });
            }
            @Override
            public void onStatusUpdate(String name, int status, String desc) {
            }
        };
        // No request object is passed. The listener is local, so stopUpdates cannot cancel this
        // request.
        locationManager.requestSingleFreshLocation(null, singlelocationListener,Looper.getMainLooper());
    }

    public void startIndoor() {
        locationManager.startIndoorLocation();
    }

    public void stopIndoor() {
        locationManager.stopIndoorLocation();
    }

    /**
     * Does nothing until startUpdates has set a listener. The field is not cleared afterwards, so
     * a repeated call asks to remove the same listener again.
     */
    public void stopUpdates() {
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
    }
}
