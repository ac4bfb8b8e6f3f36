/*
 * Scan callbacks for a standalone scanner activity: back finishes the activity, destroy only logs,
 * and each result, successful or not, is passed to the handler that AltTransportFactory gives for
 * the inherited scanType.
 */
package net.renvanix.impl;

import android.app.Activity;
import android.content.Context;

import com.telteren.listener.OnCallBackListener;
import com.telteren.qr.BaseCaptureFragment;

import handler.CaptureHelper;
import net.renvanix.AltTransportFactory;
import app.util.Logger;

public class NativeScanHandler extends CaptureHelper {
    @Override
    public void onDestroy(Context context) {
        Logger.logVerbose("NativeScanHandler_onDestroy", "done");
    }

    @Override
    public void onBack(Context context, OnCallBackListener onCallBackListener) {
        Logger.logVerbose("NativeScanHandler_onBack", "done");
        ((Activity) context).finish();
    }

    @Override
    public void onResult(Activity activity, BaseCaptureFragment fragment, boolean success, String result, boolean reScan, OnCallBackListener onCallBackListener) {
        Logger.logVerbose("NativeScanHandler_result", "data=>" + result);

        // The handler is looked up again for every result, so a change to scanType affects the
        // next result.
        AltTransportFactory.create(scanType).handleResult(activity, fragment, success, result);
    }
}
