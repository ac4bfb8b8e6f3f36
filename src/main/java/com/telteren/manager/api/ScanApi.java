/*
 * Static entry points that start, stop and configure camera scanning through a HomeActivity. Each
 * scan method hands its parsed options and the callback to the activity, then returns
 * ErrorMessages.asyncOnlyApiError() at once, so any result arrives only through the callback.
 * releaseCamera instead acts directly on the CameraManager singleton and returns a wrapped true.
 */
package com.telteren.manager.api;

import com.telteren.activity.HomeActivity;
import com.telteren.listener.OnCallBackListener;
import com.telteren.manager.ErrorMessages;
import com.telteren.manager.JsonResponse;

import org.json.JSONObject;

import app.util.CameraManager;

public abstract class ScanApi {

    public static String startScan(HomeActivity homeActivity, JSONObject params, OnCallBackListener callBack) {

        // optBoolean yields false for an absent key, so by default a scan is single-shot and uses
        // the rear camera.
        homeActivity.requestPermission(params.optBoolean("continuousScan"), params.optBoolean("usesFrontCamera"), callBack);

        return ErrorMessages.asyncOnlyApiError();
    }

    public static String stopScan(HomeActivity homeActivity, OnCallBackListener callBack) {
        homeActivity.requestPresenterAction(callBack);
        return ErrorMessages.asyncOnlyApiError();
    }

    /**
     * @param homeActivity {@link HomeActivity home activity}
     * @param params {@link JSONObject params}
     * @param callBack {@link OnCallBackListener call back listener}
     *
     * @return {@link String error message}
     */
    public static String scanWithRatio(HomeActivity homeActivity, JSONObject params, OnCallBackListener callBack) {

        // scan ratio
        if (!params.has("ratio")) {
            // A missing ratio is reported through the callback with false, yet the method still
            // falls through to return the same async-only string.
            callBack.onCallBack(ErrorMessages.missingParameters4(), false);
        } else {
            double ratio = params.optDouble("ratio");

            // scan scale, limited to (0, 0.8]
            double scale = params.optDouble("scale");
            // Out-of-range scales fall back to the upper bound: 1.2 becomes 0.8, and so do 0 and
            // -0.5, while 0.5 is kept.
            if (scale <= 0 || scale > 0.8) {
                scale = 0.8;
            }

            // check if use front camera
            boolean usesFrontCamera = params.optBoolean("usesFrontCamera");

            homeActivity.requestCamera(ratio, scale, usesFrontCamera, callBack);

        }

        return ErrorMessages.asyncOnlyApiError();
    }

    /**
     * Runs synchronously, with no callback, and reports true once release returns.
     */
    public static String releaseCamera() {
        CameraManager.getInstance().release();
        return JsonResponse.wrapData(true);
    }
}
