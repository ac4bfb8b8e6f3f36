/*
 * Scan callbacks for a capture screen hosted in HomeActivity; every method that takes a Context
 * casts it to HomeActivity, so it must be one. onScanAction runs the base handling first, then
 * either leaves the screen or schedules another scan. onResult hands the decoded text and success
 * flag straight to the caller's listener, if there is one.
 */
package net.renvanix.impl;

import android.app.Activity;
import android.content.Context;

import com.telteren.activity.HomeActivity;
import com.telteren.fragment.CaptureFragment;
import com.telteren.listener.OnCallBackListener;
import com.telteren.manager.ErrorMessages;
import com.telteren.qr.BaseCaptureFragment;

import decode.DecodeResult;
import handler.CaptureHelper;

public class HomeScanHandler extends CaptureHelper {
    @Override
    public void onDestroy(Context context) {
        ((HomeActivity) context).showTouchPoint();
    }

    @Override
    public void onBack(Context context, final OnCallBackListener onCallBackListener) {
        HomeActivity homeActivity = (HomeActivity) context;
        // On any other fragment this method does nothing.
        if (homeActivity.getCurrentFragmentClass() == CaptureFragment.class) {
            if (onCallBackListener != null) {
                // The listener hears of the cancel, with success false, before
                // HomeActivity.onPostStart() runs.
                onCallBackListener.onCallBack(ErrorMessages.cancelledByUser2(), false);
            }
            homeActivity.onPostStart();
        }
    }

    @Override
    public void onResult(Activity activity, BaseCaptureFragment fragment, boolean success, String result, boolean reScan, OnCallBackListener onCallBackListener) {
        if (onCallBackListener != null) {
            onCallBackListener.onCallBack(result, success);
        }
    }

    @Override
    public void onScanAction(Activity activity, BaseCaptureFragment fragment, DecodeResult decodeResult, boolean success, boolean reScan, OnCallBackListener onCallBackListener) {
        super.onScanAction(activity, fragment, decodeResult, success, reScan, onCallBackListener);
        if (!reScan) {
            activity.onBackPressed();
        } else {
            fragment.reScanDelay(1000);
        }
    }
}
