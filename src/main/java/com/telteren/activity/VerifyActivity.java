/*
 * Presents a code-entry screen with a sign button and a resend button, backed by a
 * VerifyActPresenter that the base activity creates from getPresenterClass. A sign tap is wrapped
 * in a VerifyCommand and passed to the presenter's executeCommand, while a resend tap calls
 * resendCode directly. The presenter drives the view through the TextContentView callbacks. Here
 * those map onto base-class helpers for focus, keyboard and layout, and onto the input field and
 * the two buttons.
 */
package com.telteren.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;

import androidx.annotation.NonNull;

import app.binding.EmailConfirmBinding;
import app.util.ResendCountdownTimer;
import app.util.ViewAnimations;

import com.telteren.R;
import com.telteren.presenter.activitypresenter.VerifyActPresenter;
import com.telteren.view.CustomHeightButton;

import ui.base.BaseMvpBgActivity;

import view.contract.TextContentView;

public final class VerifyActivity
        extends BaseMvpBgActivity
        implements TextContentView {

    // --------------------- Core ---------------------

    public static final VerifyActPresenter presenterOf(VerifyActivity activity) {
        // Lets VerifyCommand, which holds only the activity, reach the presenter. The cast holds
        // only while getPresenterClass returns VerifyActPresenter.
        return (VerifyActPresenter) activity.getPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBinding(EmailConfirmBinding.inflate(getLayoutInflater()));
        setContentView(((EmailConfirmBinding) getBinding()).getRoot());
        setupToolbar();
        ((VerifyActPresenter) getPresenter()).initView();
        ((EmailConfirmBinding) getBinding()).signButton.setOnButtonClickListener((v) -> {
            ((VerifyActPresenter) getPresenter()).executeCommand(new VerifyCommand(this));
        });
        ((EmailConfirmBinding) getBinding()).resendButton.setOnClickListener((v) -> {
            ((VerifyActPresenter) getPresenter()).resendCode();
        });
    }

    // --------------------- Reactive ---------------------

    private void setupToolbar() {
        bindViews();
    }

    @Override
    public void showSpannableText(@NonNull SpannableString spannableString) {
        ((EmailConfirmBinding) getBinding()).contentText.setText(spannableString);
    }

    @NonNull
    @Override
    public Class getPresenterClass() {
        return VerifyActPresenter.class;
    }

    @Override
    public void dismissLoading() {
        bindSizeListener();
    }

    @Override
    public void onKeyboardChanged() {
        ((VerifyActPresenter) getPresenter()).onTouchEvent();
    }

    @Override
    public void showToast(int resId) {
        ((EmailConfirmBinding) getBinding()).divisionLine.setDivisionText(getString(resId));
    }

    @Override
    protected int getNextFocusId() {
        return R.id.emailConfirm_et;
    }

    @Override
    public void showLoading() {
        requestPadFocusOnUi();
    }

    @Override
    public void clearContent() {
        hideInputMethod(((EmailConfirmBinding) getBinding()).emailEdit);
    }

    @Override
    public void setLoading(boolean isLoading) {
        // The one flag sets both focus modes of the input and the resend button's clickability.
        runOnUiThread(() -> {
            ((EmailConfirmBinding) getBinding()).emailEdit.setFocusable(isLoading);
            ((EmailConfirmBinding) getBinding()).emailEdit.setFocusableInTouchMode(isLoading);
            ((EmailConfirmBinding) getBinding()).resendButton.setClickable(isLoading);
        });
    }

    @Override
    public void finishPage() {
        refreshSubmitView(((EmailConfirmBinding) getBinding()).signButton);
    }

    @Override
    public void onBackPressed2() {
        relayout();
    }

    @Override
    public void refreshPage() {
        bindFocusListener(((EmailConfirmBinding) getBinding()).emailEdit);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ((VerifyActPresenter) getPresenter()).onConfigChanged();
    }

    @Override
    public void shakeEmailInput() {
        ViewAnimations.shakeView(this, ((EmailConfirmBinding) getBinding()).emailEdit);
    }

    // 重發按鈕倒數 60 秒，每秒更新一次
    @Override
    public void startResendCountdown() {
        CustomHeightButton resendButton = ((EmailConfirmBinding) getBinding()).resendButton;
        // The timer is not kept in a field, so each call starts another independent countdown on
        // the same button.
        new ResendCountdownTimer(60000L, 1000L, this, resendButton).start();
    }

    @Override
    public void setVisibleViews(int... res) {
        runOnUiThread(() -> {
            // An empty array leaves the label unchanged. Only res[0] is ever used.
            if (res.length > 0) {
                ((EmailConfirmBinding) getBinding()).signButton.setShowText(getString(res[0]));
            }
        });
    }

    @Override
    public String getEmail() {
        // Surrounding whitespace is trimmed, so "  code " reaches the presenter as "code".
        return String
                .valueOf(((EmailConfirmBinding) getBinding()).emailEdit.getText()).trim();
    }

    @Override
    public void openActivity(@NonNull Class activityClass) {
        startActivityOf(activityClass);
    }
}
