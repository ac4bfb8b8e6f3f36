/*
 * Runs the login screen, where the user enters an id and a password. A WelcomeCommand wraps the
 * login tap for the WelcomeActivityPresenter named by getPresenterClass. The presenter reads input
 * through getTelterenId and getPassword. It answers through the CommentView callbacks, which open
 * verification, home or other pages, shake inputs, toggle password masking and lock the inputs
 * while busy. Lifecycle hooks feed it as well: onResume asks for a network recheck, onStart
 * requests notification permission on Android 13 or above, and permission results reach the
 * presenter before the base class.
 */
package com.telteren.activity;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import app.binding.WelcomeBinding;
import app.util.Logger;
import app.util.AppUtil;
import app.util.ToastUtil;
import app.util.ViewAnimations;
import app.util.ViewUtil;

import com.telteren.R;
import com.telteren.manager.AccountUtils;
import com.telteren.manager.PermissionUtils;
import com.telteren.presenter.activitypresenter.WelcomeActivityPresenter;

import ui.base.BaseMvpBgActivity;

import view.contract.CommentView;

/**
 * 歡迎活動Activity。
 * 管理登錄界面及權限處理。
 */
public final class WelcomeActivity
        extends BaseMvpBgActivity
        implements CommentView, View.OnClickListener {

    // --------------------- Core ---------------------

    public static final WelcomeActivityPresenter presenterOf(WelcomeActivity activity) {
        // Static accessor used by WelcomeCommand. The cast holds only while getPresenterClass
        // returns WelcomeActivityPresenter.
        return (WelcomeActivityPresenter) activity.getPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBinding(WelcomeBinding.inflate(getLayoutInflater()));
        setContentView(((WelcomeBinding) getBinding()).getRoot());
        setupToolbar();
        ((WelcomeActivityPresenter) getPresenter()).initView();
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((WelcomeActivityPresenter) getPresenter()).recheckNetwork();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // check notification permission
        if (AppUtil.isAndroid13OrAbove()) {
            // Request code 13 marks this request when the result comes back to
            // onRequestPermissionsResult. The callback given here is empty.
            PermissionUtils.requestPermission(this, "android.permission.POST_NOTIFICATIONS", () -> {
            }, 13);
        }
    }

    // --------------------- Reactive ---------------------

    private void setupToolbar() {
        bindViews();
    }

    private void setupViews() {
        ((WelcomeBinding) getBinding()).passwordInput.setTypeface(Typeface.SANS_SERIF);
        ViewUtil.maskPassword(((WelcomeBinding) getBinding()).passwordInput);
        ((WelcomeBinding) getBinding()).loginButton.setOnButtonClickListener((v) -> {
            ((WelcomeActivityPresenter) getPresenter()).executeCommand(new WelcomeCommand(this));
        });
        ((WelcomeBinding) getBinding()).forgetPasswordButton.setOnClickListener(this);
        ((WelcomeBinding) getBinding()).noTelterenIdButton.setOnClickListener(this);
        ((WelcomeBinding) getBinding()).passwordStatusButton.setOnClickListener((v) -> {
            ((WelcomeActivityPresenter) getPresenter()).togglePasswordVisibility();
        });
    }

    @Override
    public void openVerify(@NonNull String mid) {
        // The mid string travels to VerifyActivity as the "username" extra.
        startActivityWithExtra(VerifyActivity.class, "username", mid);
    }

    @Override
    public void openHome() {
        AccountUtils.openHome(this);
    }

    @Override
    public void showLoginText(int resId) {
        ((WelcomeBinding) getBinding()).loginButton.setShowText(getString(resId));
    }

    @NonNull
    @Override
    public Class getPresenterClass() {
        return WelcomeActivityPresenter.class;
    }

    /**
     * Both loading callbacks map onto base-class layout and focus helpers rather than a progress
     * indicator.
     */
    @Override
    public void dismissLoading() {
        bindSizeListener();
    }

    @Override
    public void onKeyboardChanged() {
        ((WelcomeActivityPresenter) getPresenter()).onTouchEvent();
    }

    /**
     * Left empty, so message ids the presenter sends here are not shown on this screen.
     */
    @Override
    public void showToast(int resId) {
    }

    @Override
    protected int getNextFocusId() {
        return R.id.telterenId_id;
    }

    @Override
    public void showLoading() {
        requestPadFocusOnUi();
    }

    @Override
    public void clearContent() {
        hideInputMethod(((WelcomeBinding) getBinding()).passwordInput);
    }

    private void setInputsFocusable(boolean isFocusable) {
        // The id and password fields switch both focus modes together in one UI-thread task.
        runOnUiThread(() -> {
            ((WelcomeBinding) getBinding()).idInput.setFocusable(isFocusable);
            ((WelcomeBinding) getBinding()).idInput.setFocusableInTouchMode(isFocusable);
            ((WelcomeBinding) getBinding()).passwordInput.setFocusable(isFocusable);
            ((WelcomeBinding) getBinding()).passwordInput.setFocusableInTouchMode(isFocusable);
        });
    }

    private void setButtonsClickable(boolean isClickable) {
        runOnUiThread(() -> {
            ((WelcomeBinding) getBinding()).forgetPasswordButton.setClickable(isClickable);
            ((WelcomeBinding) getBinding()).noTelterenIdButton.setClickable(isClickable);
            ((WelcomeBinding) getBinding()).loginButton.setClickable(isClickable);
        });
    }

    @Override
    public void showErrorAndFinish() {
        // Shows a long toast using the application context, and then finish closes this screen.
        ToastUtil.showLongToastRes(getApplication(), R.string.T00145);
        finish();
    }

    @Override
    public void setLoading(boolean isLoading) {
        // One flag drives both helpers: the two inputs' focusability and the three buttons'
        // clickability all follow isLoading.
        setInputsFocusable(isLoading);
        setButtonsClickable(isLoading);
    }

    @Override
    public void finishPage() {
        refreshSubmitView(((WelcomeBinding) getBinding()).loginButton);
    }

    @Override
    public void onBackPressed2() {
        relayout();
    }

    @Override
    public void refreshPage() {
        bindFocusListener(((WelcomeBinding) getBinding()).idInput);
        // The password field's focus listener is bound together with its surrounding layout, while
        // the id field is bound alone.
        bindFocusListenerWithTarget(((WelcomeBinding) getBinding()).passwordInput,
                ((WelcomeBinding) getBinding()).passwordLayout);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.logError("WelcomeAct", "onConfigurationChanged done");
        ((WelcomeActivityPresenter) getPresenter()).onConfigChanged();
    }

    @Override
    public void openPage(@NonNull Class cls) {
        startActivityOf(cls);
    }

    @Override
    public void showPasswordState() {
        runOnUiThread(() -> {
            // Unmasks the text and swaps the toggle icon in the same UI-thread task, so the field
            // and the icon change together.
            ViewUtil.showPassword(((WelcomeBinding) getBinding()).passwordInput);
            ((WelcomeBinding) getBinding()).passwordStatusButton.setImageResource(R.drawable.ciphertext_white);
        });

    }

    /**
     * 顯示密碼狀態為隱藏。
     * 更新按鈕圖標為隱藏狀態。
     */
    @Override
    public void hidePasswordState() {
        runOnUiThread(() -> {
            // Masks the text and sets the other toggle icon, mirroring showPasswordState.
            ViewUtil.maskPassword(((WelcomeBinding) getBinding()).passwordInput);
            ((WelcomeBinding) getBinding()).passwordStatusButton.setImageResource(R.drawable.express_white);
        });

    }

    @Override
    public void shakeIdInput() {
        ViewAnimations.shakeView(this, ((WelcomeBinding) getBinding()).idInput);
    }

    @Override
    public void shakePasswordInput() {
        ViewAnimations.shakeView(this, ((WelcomeBinding) getBinding()).passwordInput);
    }

    @Override
    public void setVisibleViews(int... res) {
    }

    @Override
    public String getTelterenId() {
        // The id is trimmed, so an id typed with trailing spaces reaches the presenter without
        // them.
        return String
                .valueOf(((WelcomeBinding) getBinding()).idInput.getText()).trim();
    }

    @Override
    public String getPassword() {
        // The password is trimmed as well, so leading or trailing spaces are never part of what
        // the presenter checks.
        return String
                .valueOf(((WelcomeBinding) getBinding()).passwordInput.getText()).trim();
    }

    @Override
    public void onClick(@NonNull View v) {
        // Only the register and forgot-password ids are handled here. The login and visibility
        // buttons have their own lambdas.
        switch (v.getId()) {
            case R.id.no_telterenId:
                ((WelcomeActivityPresenter) getPresenter()).gotoRegister();
                break;
            case R.id.forget_password:
                ((WelcomeActivityPresenter) getPresenter()).gotoBackMid();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        ((WelcomeActivityPresenter) getPresenter()).handlePermissionResult(requestCode, permissions, grantResults);
        // The base class is told after the presenter, which also receives the permission names.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
