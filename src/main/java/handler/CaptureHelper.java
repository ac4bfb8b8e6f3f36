package handler;

import android.app.Activity;
import android.content.Context;

import com.google.zxing.Result;
import com.telteren.listener.OnCallBackListener;
import com.telteren.qr.BaseCaptureFragment;

import decode.DecodeResult;

/**
 * What a capture screen does with its scans, its back button and its end; one subclass per host
 * (net.renvanix.TransportFactory picks it by scan mode). scanType is the scan style the screen was
 * opened with; it selects what a standalone scan is for.
 */
public abstract class CaptureHelper {
    protected int scanType;

    public void setScanStyle(int scanStyle) {
        this.scanType = scanStyle;
    }

    public int getScanType() {
        return scanType;
    }

    /**
     * A zxing result from the camera preview (fromImage false) or from a picked image (true).
     */
    public void onScanResult(Activity activity, BaseCaptureFragment fragment, Result result, boolean fromImage, boolean reScan, OnCallBackListener onCallBackListener) {
        DecodeResult decodeResult = new DecodeResult(result, fromImage);
        onScanAction(activity, fragment, decodeResult, decodeResult.isSuccess(), reScan, onCallBackListener);
    }

    /**
     * Hands the text on to onResult; subclasses add what happens to the screen afterwards.
     */
    public void onScanAction(Activity activity, BaseCaptureFragment fragment, DecodeResult decodeResult, boolean success, boolean reScan, OnCallBackListener onCallBackListener) {
        onResult(activity, fragment, success, decodeResult.getText(), reScan, onCallBackListener);
    }

    /**
     * Called when the capture screen is destroyed.
     */
    public void release(Context context) {
        onDestroy(context);
    }

    public abstract void onDestroy(Context context);

    public abstract void onBack(Context context, OnCallBackListener onCallBackListener);

    public abstract void onResult(Activity activity, BaseCaptureFragment fragment, boolean success, String result, boolean reScan, OnCallBackListener onCallBackListener);
}
