package handler;

import android.app.Activity;

import com.telteren.qr.BaseCaptureFragment;

/**
 * Acts on the text of a scan made for a given scan type (see net.renvanix.AltTransportFactory).
 */
public interface ScanResultHandler {
    void handleResult(Activity activity, BaseCaptureFragment fragment, boolean success, String result);
}
