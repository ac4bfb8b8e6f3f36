/*
 * Screen where the user types a code, with a submit button and a resend button. A submit tap hands
 * the presenter a BackCaptchaCommand, which reaches back through presenterOf for checkCaptcha and
 * submitCaptcha. A resend tap calls resendCaptcha directly. The presenter drives the screen
 * through the ShareContentView methods below, and some of them post their view work with
 * runOnUiThread. All view access goes through the binding stored in onCreate.
 */
package com.telteren.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;

import binding.BackCaptchaBinding;
import app.util.ResendCountdownTimer;
import app.util.ViewAnimations;

import com.telteren.R;
import com.telteren.presenter.activitypresenter.BackCaptchaActivityPresenter;
import com.telteren.view.CustomHeightButton;

import ui.base.BaseMvpBgActivity;

import view.contract.ShareContentView;

public final class BackCaptchaActivity extends BaseMvpBgActivity implements ShareContentView {
    // Gives the commands access to this screen's presenter.
    public static final BackCaptchaActivityPresenter presenterOf(BackCaptchaActivity activity) {
        // The cast matches the class returned by getPresenterClass; a presenter of any other type
        // would throw ClassCastException here.
        return (BackCaptchaActivityPresenter) activity.getPresenter();
    }

    private final void initView() {
        bindViews();
    }

    /**
     * Passes the flag through unchanged: true makes the code field focusable and the resend button
     * clickable, and false turns both off.
     */
    private static final void setInputEnabled(BackCaptchaActivity this$0, boolean flag) {
        ((BackCaptchaBinding) this$0.getBinding()).codeInput.setFocusable(flag);
        ((BackCaptchaBinding) this$0.getBinding()).codeInput.setFocusableInTouchMode(flag);
        ((BackCaptchaBinding) this$0.getBinding()).resendButton.setClickable(flag);
    }

    private final void bindListeners() {
        ((BackCaptchaBinding) getBinding()).submit.setOnButtonClickListener(view -> {
            onSendClicked(this, view);
        });
        ((BackCaptchaBinding) getBinding()).resendButton.setOnClickListener(view -> {
            onResendClicked(this, view);
        });
    }

    /**
     * The command keeps this activity and looks up the presenter through presenterOf only when its
     * own methods run.
     */
    private static final void onSendClicked(BackCaptchaActivity this$0, View view) {
        ((BackCaptchaActivityPresenter) this$0.getPresenter()).execute(new BackCaptchaCommand(this$0));
    }

    private static final void onResendClicked(BackCaptchaActivity this$0, View view) {
        ((BackCaptchaActivityPresenter) this$0.getPresenter()).resendCaptcha();
    }

    @Override
    public String getInputText() {
        CharSequence text = String.valueOf(((BackCaptchaBinding) getBinding()).codeInput.getText());
        // Strips leading and trailing characters up to and including ' '.
        int start = 0;
        int end = text.length() - 1;
        boolean startFound = false;
        // Example: "  1234 " moves start to 2, then end from 6 to 5, and returns "1234". All-blank
        // text ends with start past end and returns "". Empty text skips the loop because end is
        // -1.
        while (start <= end) {
            boolean isBlank = text.charAt(startFound ? end : start) <= ' ';
            if (!startFound) {
                if (!isBlank) {
                    startFound = true;
                } else {
                    start++;
                }
            } else {
                if (!isBlank) {
                    break;
                }
                end--;
            }
        }
        return text.subSequence(start, end + 1).toString();
    }

    @Override
    public void setMessageText(SpannableString text) {
        ((BackCaptchaBinding) getBinding()).captchaMessage.setText(text);
    }

    @Override
    public void shakeInput() {
        ViewAnimations.shakeView(this, ((BackCaptchaBinding) this.getBinding()).codeInput);
    }

    @Override
    protected int getNextFocusId() {
        return R.id.backEmail_code;
    }

    @Override
    public void startResendCountdown() {
        CustomHeightButton it = ((BackCaptchaBinding) this.getBinding()).resendButton;
        // Each call builds a new timer from 60000L, 1000L, this activity and the resend button,
        // and starts it at once; nothing here cancels an earlier one.
        ResendCountdownTimer rec = new ResendCountdownTimer(60000L, 1000L, this, it);
        rec.start();
    }

    @Override
    public void onBackPressed2() {
        relayout();
    }

    @Override
    public void showToast(int messageRes) {
        ((BackCaptchaBinding) this.getBinding()).division.setDivisionText(getString(messageRes));
    }

    @Override
    public void setVisibleViews(int... res) {
        // Posted to the UI thread so the view change can be requested from any thread.
        this.runOnUiThread(() -> {
            showErrorText(res, this);
        });
    }

    @Override
    public void finishPage() {
        this.refreshSubmitView(((BackCaptchaBinding) getBinding()).submit);
    }

    @Override
    public void showLoading() {
        requestPadFocusOnUi();
    }

    @Override
    public void dismissLoading() {
        bindSizeListener();
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Posted to the UI thread like setVisibleViews; setInputEnabled explains what the flag
        // does.
        runOnUiThread(() -> {
            setInputEnabled(this, isLoading);
        });
    }

    @Override
    public void onKeyboardChanged() {
        ((BackCaptchaActivityPresenter) this.getPresenter()).onTouchEvent();
    }

    @Override
    public void refreshPage() {
        bindFocusListener(((BackCaptchaBinding) this.getBinding()).codeInput);
    }

    @Override
    public void clearContent() {
        hideInputMethod(((BackCaptchaBinding) this.getBinding()).codeInput);
    }

    @Override
    public void openActivityWithCode(Class<?> activityClass, String code) {
        // The code string travels under the extra key "code".
        startActivityWithExtra(activityClass, "code", code);
    }

    @Override
    public Class<?> getPresenterClass() {
        return BackCaptchaActivityPresenter.class;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The framework's handling runs before the presenter is told.
        super.onConfigurationChanged(newConfig);
        ((BackCaptchaActivityPresenter) this.getPresenter()).onConfigChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is stored before setContentView and initView, because every view access here
        // goes through getBinding().
        setBinding(BackCaptchaBinding.inflate(getLayoutInflater()));
        setContentView(((BackCaptchaBinding) getBinding()).getRoot());
        initView();
        ((BackCaptchaActivityPresenter) getPresenter()).initView();
        // Listeners are attached last, after the presenter's initView call.
        bindListeners();
    }

    private static final void showErrorText(int res[], BackCaptchaActivity this$0) {
        // An empty array leaves the submit text unchanged, and ids after the first are ignored.
        if (res.length > 0)
            ((BackCaptchaBinding) this$0.getBinding()).submit.setShowText(this$0.getString(res[0]));
    }
}
