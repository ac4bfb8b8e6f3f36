/*
 * Handles the registration-way menu: the e-mail and phone entries both open
 * RegisterByEmailAndPhoneActivity and differ only in the REGISTER_WAY extra, which that screen's
 * presenter checks for "phone". The QR entry first asks for the camera permission under request
 * code 1, and handlePermissionResult then opens the QR screen or shows a denial dialog.
 */
package com.telteren.presenter.activitypresenter;

import base.BasePresenter;

import com.telteren.R;
import com.telteren.activity.TelterenIdActivity;
import com.telteren.activity.RegisterByEmailAndPhoneActivity;
import com.telteren.activity.RegisterByQRActivity;
import com.telteren.manager.PermissionUtils;

import view.contract.ItemMenuView;

import app.util.Logger;

/**
 * Presenter for the registration-method menu: QR code, e-mail, phone, or TelterenIdActivity in mode
 * 0.
 */
public final class RegisterWayActPresenter extends BasePresenter {
    /**
     * Static helper used as the permission-granted callback in registerByQr.
     */
    private static final void openQrRegister(RegisterWayActPresenter presenter) {
        ((ItemMenuView) presenter.getView()).startActivityOf(RegisterByQRActivity.class);
    }

    public void initView() {
        ((ItemMenuView) getView()).onBackPressed2();
        setTitles(R.string.T00226, 0);
        ((ItemMenuView) getView()).showTitleRes(R.string.T00241);
        ((ItemMenuView) getView()).setVisibleViews(R.string.T00222, R.string.T00221, R.string.T00232);
    }

    public final void openTelterenIdActivity() {
        ((ItemMenuView) getView()).startActivityWithIntExtra(TelterenIdActivity.class, "mode", 0);
    }

    /**
     * Only request code 1, the one registerByQr uses, is handled; any other code is ignored. An
     * empty grantResults array, as happens when the request is cancelled, is treated as a denial,
     * and 0 is PackageManager.PERMISSION_GRANTED.
     */
    public final void handlePermissionResult(int requestCode, int[] grantResults) {
        Logger.logVerbose("ChoiceWayActPre_onRequestPermissionsResult", "requestCode=>" + requestCode);
        switch (requestCode) {
            case 1:
                if (grantResults.length <= 0 || grantResults[0] != 0) {
                    ItemMenuView itemMenuView = (ItemMenuView) getView();
                    String string = ((ItemMenuView) getView()).getActivityRes().getString(R.string.T00310);
                    itemMenuView.showDialogOnUi(string, null);
                    return;
                }
                ((ItemMenuView) getView()).startActivityOf(RegisterByQRActivity.class);
                return;
            default:
                return;
        }
    }

    public final void openEmailRegister() {
        ((ItemMenuView) getView()).startActivityWithExtra(RegisterByEmailAndPhoneActivity.class, "REGISTER_WAY", "email");
    }

    public final void openPhoneRegister() {
        ((ItemMenuView) getView()).startActivityWithExtra(RegisterByEmailAndPhoneActivity.class, "REGISTER_WAY", "phone");
    }

    /**
     * The lambda opens the QR screen when permission is already held, and request code 1 ties a
     * later prompt result to handlePermissionResult.
     */
    public final void registerByQr() {
        Logger.logVerbose("ChoiceWayActPre_registerByQR", "done");
        // Opens the QR register page once the camera permission is granted
        PermissionUtils.requestPermission(((ItemMenuView) getView()).getActivityRes(), "android.permission.CAMERA", () -> openQrRegister(this), 1);
    }
}
