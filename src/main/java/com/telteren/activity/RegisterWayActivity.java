/*
 * Shows a screen for choosing how to register, and hands each user action to a
 * RegisterWayActPresenter, which the base activity builds from getPresenterClass. onCreate
 * inflates and stores the binding, runs the toolbar setup, then calls the presenter's initView
 * before any click listener is attached, so taps reach the presenter only after its view setup.
 * The presenter answers through the ItemMenuView callbacks to fill in texts. Several of those
 * callbacks are left empty on this screen.
 */
package com.telteren.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import app.binding.ChoiceActivityBinding;

import com.telteren.R;
import com.telteren.presenter.activitypresenter.RegisterWayActPresenter;

import ui.base.BaseMvpBgActivity;

import view.contract.ItemMenuView;

public final class RegisterWayActivity
        extends BaseMvpBgActivity
        implements ItemMenuView, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be stored before any getBinding cast below, because every later view
        // access goes through that ChoiceActivityBinding cast.
        setBinding(ChoiceActivityBinding.inflate(getLayoutInflater()));
        setContentView(((ChoiceActivityBinding) getBinding()).getRoot());
        setupToolbar();
        ((RegisterWayActPresenter) getPresenter()).initView();
        bindClickListeners();
    }

    private void setupToolbar() {
        bindViews();
    }

    /**
     * All four buttons share this activity as their listener, and onClick tells them apart by view
     * id.
     */
    private void bindClickListeners() {
        ((ChoiceActivityBinding) getBinding()).emailButton.setOnClickListener(this);
        ((ChoiceActivityBinding) getBinding()).phoneButton.setOnClickListener(this);
        ((ChoiceActivityBinding) getBinding()).qrButton.setOnClickListener(this);
        ((ChoiceActivityBinding) getBinding()).introduceButton.setOnClickListener(this);
    }

    @Override
    public void showTitleRes(int resId) {
        // Posted to the UI thread so the presenter may call it from any thread.
        runOnUiThread(() -> ((ChoiceActivityBinding) getBinding()).descriptionText.setText(resId));
    }

    @NonNull
    @Override
    public Class getPresenterClass() {
        return RegisterWayActPresenter.class;
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void onKeyboardChanged() {
    }

    @Override
    public void showToast(int resId) {
        // The message is written into the division line's text rather than shown as a toast.
        runOnUiThread(() -> ((ChoiceActivityBinding) getBinding()).divisionLine.setDivisionText(getString(resId)));
    }

    @Override
    protected int getNextFocusId() {
        return R.id.activity_choice_email;
    }

    @Override
    public void clearContent() {
    }

    @Override
    public void setLoading(boolean isLoading) {
    }

    @Override
    public void finishPage() {
    }

    @Override
    public void onBackPressed2() {
        relayout();
    }

    @Override
    public void refreshPage() {
    }

    @Override
    public void setVisibleViews(int... res) {
        // Needs at least three resource ids. With two or fewer, nothing changes. The order is
        // fixed: res[0] labels the phone button, res[1] the email button and res[2] the QR button,
        // and any extra ids are ignored.
        if (res.length > 2) {
            runOnUiThread(() -> {
                ((ChoiceActivityBinding) getBinding()).phoneButton.setText(getString(res[0]));
                ((ChoiceActivityBinding) getBinding()).emailButton.setText(getString(res[1]));
                ((ChoiceActivityBinding) getBinding()).qrButton.setText(getString(res[2]));
            });
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onClick(@NonNull View v) {
        // Ids not listed here fall to the empty default and are ignored.
        switch (v.getId()) {
            case R.id.activity_choice_qr:
                ((RegisterWayActPresenter) getPresenter()).registerByQr();
                break;
            case R.id.activity_choice_email:
                ((RegisterWayActPresenter) getPresenter()).openEmailRegister();
                break;
            case R.id.activity_choice_phone:
                ((RegisterWayActPresenter) getPresenter()).openPhoneRegister();
                break;
            case R.id.activity_choice_introduce:
                ((RegisterWayActPresenter) getPresenter()).openTelterenIdActivity();
                break;
            default:
        }
    }

    // 處理權限結果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The base class handles the result first. The presenter then gets only the request code
        // and grant results, not the permission names.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ((RegisterWayActPresenter) getPresenter()).handlePermissionResult(requestCode, grantResults);
    }
}
