/*
 * Screen with one text field and a submit button, driven by its presenter through ProfileView. A
 * submit tap hands the presenter a BackMidCommand, which calls back through presenterOf for
 * checkUsername and existQuestions. onCreate stores the binding before any view access, asks the
 * presenter to initView, then attaches the click listener. setVisibleViews and setLoading post
 * their view work with runOnUiThread.
 */
package com.telteren.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import binding.BackMidBinding;
import app.util.ViewAnimations;

import com.telteren.R;
import com.telteren.presenter.activitypresenter.BackMidActivityPresenter;

import ui.base.BaseMvpBgActivity;

import view.contract.ProfileView;

public final class BackMidActivity extends BaseMvpBgActivity implements ProfileView {
    private final void initView() {
        bindViews();
    }

    private static final void onButtonClick(BackMidActivity this$0, View view) {
        ((BackMidActivityPresenter) this$0.getPresenter()).execute(new BackMidCommand(this$0));
    }

    // Gives the commands access to this screen's presenter.
    public static final BackMidActivityPresenter presenterOf(BackMidActivity activity) {
        // The cast matches getPresenterClass; a presenter of another type throws
        // ClassCastException.
        return (BackMidActivityPresenter) activity.getPresenter();
    }

    @Override
    public String getInputText() {
        CharSequence text = String.valueOf(((BackMidBinding) getBinding()).input.getText());
        // Strips leading and trailing characters up to and including ' '.
        int start = 0;
        int end = text.length() - 1;
        boolean startFound = false;
        // Same trimming as the code screen: "  ab" moves start to 2, keeps end at 3, and returns
        // "ab". Empty or all-blank text returns "".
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
    public void shakeInput() {
        ViewAnimations.shakeView(this, ((BackMidBinding) this.getBinding()).input);
    }

    @Override
    protected int getNextFocusId() {
        return R.id.back_mid_id;
    }

    @Override
    public void onBackPressed2() {
        relayout();
    }

    @Override
    public void showToast(int messageRes) {
        ((BackMidBinding) this.getBinding()).division.setDivisionText(getString(messageRes));
    }

    @Override
    public void setVisibleViews(int... res) {
        this.runOnUiThread(() -> {
            showErrorText(res, this);
        });
    }

    @Override
    public void finishPage() {
        this.refreshSubmitView(((BackMidBinding) getBinding()).submit);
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
        // The flag goes straight to setInputEnabled, so true makes the field focusable in both
        // touch and non-touch modes, and false removes both.
        runOnUiThread(() -> {
            setInputEnabled(this, isLoading);
        });
    }

    @Override
    public void onKeyboardChanged() {
        ((BackMidActivityPresenter) this.getPresenter()).onTouchEvent();
    }

    @Override
    public void refreshPage() {
        bindFocusListener(((BackMidBinding) this.getBinding()).input);
    }

    @Override
    public void clearContent() {
        hideInputMethod(((BackMidBinding) this.getBinding()).input);
    }

    @Override
    public void openActivity(Class<?> activityClass) {
        // No extra is attached here, unlike the code and question screens.
        startActivityOf(activityClass);
    }

    @Override
    public Class<?> getPresenterClass() {
        return BackMidActivityPresenter.class;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The framework's handling runs first, then the presenter is notified.
        super.onConfigurationChanged(newConfig);
        ((BackMidActivityPresenter) this.getPresenter()).onConfigChanged();
    }

    /**
     * Only the text field is toggled; this screen has no resend button.
     */
    private static final void setInputEnabled(BackMidActivity this$0, boolean flag) {
        ((BackMidBinding) this$0.getBinding()).input.setFocusable(flag);
        ((BackMidBinding) this$0.getBinding()).input.setFocusableInTouchMode(flag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is stored first, because setContentView and every later call read it through
        // getBinding().
        setBinding(BackMidBinding.inflate(getLayoutInflater()));
        setContentView(((BackMidBinding) getBinding()).getRoot());
        initView();
        ((BackMidActivityPresenter) getPresenter()).initView();
        ((BackMidBinding) getBinding()).submit.setOnButtonClickListener(view -> {
            onButtonClick(this, view);
        });
    }

    private static final void showErrorText(int res[], BackMidActivity this$0) {
        // An empty array leaves the button text as it is; only the first id is shown.
        if (res.length > 0)
            ((BackMidBinding) this$0.getBinding()).submit.setShowText(this$0.getString(res[0]));
    }
}
