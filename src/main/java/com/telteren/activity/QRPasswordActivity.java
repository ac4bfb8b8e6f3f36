/*
 * Hosts a password entry screen and hands each decision to a QRPasswordActPresenter, keeping only
 * view work here. onCreate stores the binding, shows it, binds views, lets the presenter
 * initialise, then wires the visibility toggle and the confirm button. The presenter drives the
 * screen back through the AppInfoView callbacks, several of which hop onto the UI thread. The
 * confirm button goes through a QrPasswordCommand, and a result arrives in showAppInfo, which
 * hands off to LoginManager.
 */
package com.telteren.activity;

import android.content.res.Configuration;
import android.os.Bundle;

import app.binding.ActivityQrPasswordBinding;
import app.util.ViewAnimations;
import app.util.ViewUtil;

import com.telteren.R;
import com.telteren.manager.LoginManager;
import com.telteren.model.AppInfo;
import com.telteren.presenter.activitypresenter.QRPasswordActPresenter;

import ui.base.BaseMvpBgActivity;

import view.contract.AppInfoView;

public final class QRPasswordActivity extends BaseMvpBgActivity implements AppInfoView {
    /**
     * Lets QrPasswordCommand, which only holds the activity, reach its presenter; the cast matches
     * the type getPresenterClass returns.
     */
    public static final QRPasswordActPresenter presenterOf(QRPasswordActivity qRPasswordActivity) {
        return (QRPasswordActPresenter) qRPasswordActivity.getPresenter();
    }

    /**
     * The state icon toggles through the presenter, while each confirm click builds a fresh
     * QrPasswordCommand bound to this activity instead of calling the presenter directly.
     */
    private final void bindListeners() {
        ((ActivityQrPasswordBinding) getBinding()).qrPasswordState.setOnClickListener(view -> ((QRPasswordActPresenter) getPresenter()).toggleProgress());
        ((ActivityQrPasswordBinding) getBinding()).qrPasswordConfirm.setOnButtonClickListener(view -> ((QRPasswordActPresenter) getPresenter()).executeCommand(new QrPasswordCommand(this)));
    }

    private final void setupView() {
        bindViews();
    }

    @Override
    public Class getPresenterClass() {
        return QRPasswordActPresenter.class;
    }

    @Override
    public void clearContent() {
        hideInputMethod(((ActivityQrPasswordBinding) getBinding()).qrPasswordNew);
    }

    @Override
    public void dismissLoading() {
        bindSizeListener();
    }

    @Override
    public void finishPage() {
        refreshSubmitView(((ActivityQrPasswordBinding) getBinding()).qrPasswordConfirm);
    }

    @Override
    protected int getNextFocusId() {
        return R.id.qr_password_new;
    }

    @Override
    public String getPasswordText() {
        return String.valueOf(((ActivityQrPasswordBinding) getBinding()).qrPasswordNew.getText()).trim();
    }

    @Override
    public void onBackPressed2() {
        relayout();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Every view access in this class goes through getBinding, so the binding is stored before
        // setContentView, setupView or any listener touches it.
        setBinding(ActivityQrPasswordBinding.inflate(getLayoutInflater()));
        setContentView(((ActivityQrPasswordBinding) getBinding()).getRoot());
        setupView();
        ((QRPasswordActPresenter) getPresenter()).initView();
        bindListeners();
    }

    @Override
    public void onKeyboardChanged() {
        ((QRPasswordActPresenter) getPresenter()).onTouchEvent();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        ((QRPasswordActPresenter) getPresenter()).onConfigurationChanged();
    }

    @Override
    public void refreshPage() {
        bindFocusListenerWithTarget(((ActivityQrPasswordBinding) getBinding()).qrPasswordNew, ((ActivityQrPasswordBinding) getBinding()).qrPasswordEnterLayout);
    }

    /**
     * z true makes the confirm button and password field focusable and clickable again; false
     * locks both. Posting to the UI thread lets the presenter call this from any thread.
     */
    @Override
    public void setLoading(boolean z) {
        runOnUiThread(() -> {
            ((ActivityQrPasswordBinding) getBinding()).qrPasswordConfirm.setFocusable(z);
            ((ActivityQrPasswordBinding) getBinding()).qrPasswordConfirm.setFocusableInTouchMode(z);
            ((ActivityQrPasswordBinding) getBinding()).qrPasswordNew.setFocusable(z);
            ((ActivityQrPasswordBinding) getBinding()).qrPasswordNew.setFocusableInTouchMode(z);
            ((ActivityQrPasswordBinding) getBinding()).qrPasswordConfirm.setClickable(z);
            ((ActivityQrPasswordBinding) getBinding()).qrPasswordNew.setClickable(z);
        });
    }

    @Override
    public void setVisibleViews(int... iArr) {
        runOnUiThread(() -> {
            // Only the first id sets the confirm button's label, so setVisibleViews(a, b) shows a;
            // an empty call leaves the label unchanged.
            if (iArr.length > 0) {
                ((ActivityQrPasswordBinding) getBinding()).qrPasswordConfirm.setShowText(getString(iArr[0]));
            }
        });
    }

    @Override
    public void showDescription(String str) {
        ((ActivityQrPasswordBinding) getBinding()).qrPasswordContent.setText(str);
    }

    @Override
    public void showKeyboard() {
        ViewAnimations.shakeView(this, ((ActivityQrPasswordBinding) getBinding()).qrPasswordNew);
    }

    @Override
    public void showLoading() {
        requestPadFocusOnUi();
    }

    /**
     * Masks the field and shows express_white; showPasswordField below mirrors it, unmasking and
     * showing ciphertext_white.
     */
    @Override
    public void hidePasswordField() {
        runOnUiThread(() -> {
            ViewUtil.maskPassword(((ActivityQrPasswordBinding) getBinding()).qrPasswordNew);
            ((ActivityQrPasswordBinding) getBinding()).qrPasswordState.setImageResource(R.drawable.express_white);
        });
    }

    @Override
    public void showPasswordField() {
        runOnUiThread(() -> {
            ViewUtil.showPassword(((ActivityQrPasswordBinding) getBinding()).qrPasswordNew);
            ((ActivityQrPasswordBinding) getBinding()).qrPasswordState.setImageResource(R.drawable.ciphertext_white);
        });
    }

    @Override
    public void showAppInfo(AppInfo appInfo) {
        LoginManager.openApp(this, appInfo, ((ActivityQrPasswordBinding) getBinding()).qrPasswordConfirm);
    }

    /**
     * Messages appear as the division line's text, not as a toast.
     */
    @Override
    public void showToast(int i) {
        ((ActivityQrPasswordBinding) getBinding()).qrPasswordDivision.setDivisionText(getString(i));
    }
}
