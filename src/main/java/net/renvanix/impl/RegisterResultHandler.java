/*
 * Handles scans of registration QR codes. On a successful scan the result is parsed as JSON into
 * three fields. If they validate, QRPasswordActivity is started with them as extras and the
 * scanner is rearmed at once; otherwise an error dialog is shown whose button rearms the scanner.
 * A failed scan shows a dialog only when the result is "SCAN_NULL" in any letter case, and any
 * other failure does nothing here.
 */
package net.renvanix.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telteren.R;
import com.telteren.activity.QRPasswordActivity;
import com.telteren.manager.DialogManager;
import com.telteren.qr.BaseCaptureFragment;

import org.json.JSONException;
import org.json.JSONObject;

import handler.ScanResultHandler;
import app.util.Logger;
import app.util.StringUtil;

public class RegisterResultHandler implements ScanResultHandler {
    /**
     * The three fields hold the last parse and are read right after parseData() returns true,
     * within the same handleResult() call.
     */
    private int appId;

    private int userLicenseId;
    private String telterenId;
    private void rescan(BaseCaptureFragment fragment) {
        fragment.reScan();
    }

    /**
     * Fields are overwritten on every parse, even when validation then fails. optInt gives 0 for a
     * missing id, so {"telterenId":"x"} passes with appId and userLicenseId both 0.
     */
    private boolean parseData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            appId = jsonObject.optInt("appId");
            userLicenseId = jsonObject.optInt("userLicenseId");
            telterenId = jsonObject.optString("telterenId");
            // Zero ids pass, negative ids fail, and a blank telterenId fails.
            return appId >= 0 && userLicenseId >= 0 && !StringUtil.isBlank(telterenId);
        } catch (JSONException e) {
            Logger.logVerbose("RegisterResultHandler_parseData", "exception");
            e.printStackTrace();
            return false;
        }
    }

    private void showError(Activity activity, final BaseCaptureFragment fragment, String msg) {
        DialogManager.getInstance().showActionDialogWithText(activity, msg, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rescan(fragment);
            }
        });
    }

    @Override
    public void handleResult(Activity activity, final BaseCaptureFragment fragment, boolean success, String result) {
        Logger.logVerbose("RegisterResultHandler_result", "result=>" + success + "||" + result);
        if (success) {
            if (parseData(result)) {
                Intent qrPasswordIntent = new Intent(activity, QRPasswordActivity.class);
                qrPasswordIntent.putExtra("appId", this.appId);
                qrPasswordIntent.putExtra("userLicenseId", this.userLicenseId);
                qrPasswordIntent.putExtra("telterenId", this.telterenId);
                activity.startActivity(qrPasswordIntent);

                // Rearms the capture fragment as soon as the next activity is started, without
                // waiting for it.
                rescan(fragment);
            } else {
                showError(activity, fragment, activity.getString(R.string.T00168));
            }
        } else {
            // Putting the constant first means a null result simply fails the match instead of
            // throwing, so a null failure shows no dialog.
            if ("SCAN_NULL".equalsIgnoreCase(result)) {
                // alert dialog
                showError(activity, fragment, activity.getString(R.string.T00167));
            }
        }
    }
}
