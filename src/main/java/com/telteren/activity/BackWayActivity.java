/*
 * Screen offering two choices as two buttons, driven by its presenter through ListItemView. The
 * questionsSubmit button executes a BackWayFirstCommand, whose execute calls goToQuestions. The
 * emailSubmit button executes a BackWaySecondCommand, whose execute calls goToCaptcha. The
 * presenter sets the button labels through showFirstLabel and showSecondLabel, and toggles
 * clickability through setLoading, all posted to the UI thread.
 */
package com.telteren.activity;

import android.os.Bundle;
import android.view.View;

import app.binding.BackWayBinding;

import com.telteren.R;
import com.telteren.presenter.activitypresenter.BackWayActPresenter;

import ui.base.BaseMvpBgActivity;

import view.contract.ListItemView;

public final class BackWayActivity extends BaseMvpBgActivity implements ListItemView {
    // Gives the commands access to this screen's presenter.
    public static final BackWayActPresenter presenterOf(BackWayActivity activity) {
        // The cast matches getPresenterClass; a presenter of another type throws
        // ClassCastException.
        return (BackWayActPresenter) activity.getPresenter();
    }

    private final void initView() {
        bindViews();
    }

    /**
     * Called from showFirstLabel; the first label goes on emailSubmit.
     */
    private static final void showFirstOption(BackWayActivity this$0, int res) {
        ((BackWayBinding) this$0.getBinding()).emailSubmit.setShowText(this$0.getString(res));
    }

    /**
     * Both buttons take the flag as given, so true makes them clickable.
     */
    private static final void setOptionsClickable(BackWayActivity this$0, boolean flag) {
        ((BackWayBinding) this$0.getBinding()).emailSubmit.setClickable(flag);
        ((BackWayBinding) this$0.getBinding()).questionsSubmit.setClickable(flag);
    }

    private static final void onEmailClicked(BackWayActivity this$0, View view) {
        ((BackWayActPresenter) this$0.getPresenter()).execute(new BackWayFirstCommand(this$0));
    }

    private static final void onPhoneClicked(BackWayActivity this$0, View view) {
        ((BackWayActPresenter) this$0.getPresenter()).execute(new BackWaySecondCommand(this$0));
    }

    /**
     * Called from showSecondLabel; the second label goes on questionsSubmit.
     */
    private static final void showSecondOption(BackWayActivity this$0, int res) {
        ((BackWayBinding) this$0.getBinding()).questionsSubmit.setShowText(this$0.getString(res));
    }

    private static final void refreshOptions(BackWayActivity this$0) {
        // questionsSubmit is refreshed before emailSubmit.
        this$0.refreshSubmitView(((BackWayBinding) this$0.getBinding()).questionsSubmit);
        this$0.refreshSubmitView(((BackWayBinding) this$0.getBinding()).emailSubmit);
    }

    @Override
    public void showLoading() {
        requestPadFocusOnUi();
    }

    /**
     * Left empty; unlike the text screens, no size listener is bound here.
     */
    @Override
    public void dismissLoading() {
    }

    @Override
    public void setLoading(boolean isLoading) {
        runOnUiThread(() -> {
            setOptionsClickable(this, isLoading);
        });
    }

    @Override
    public void onKeyboardChanged() {
    }

    @Override
    public void showFirstLabel(int res) {
        this.runOnUiThread(() -> {
            showFirstOption(this, res);
        });
    }

    @Override
    public void showSecondLabel(int res) {
        this.runOnUiThread(() -> {
            showSecondOption(this, res);
        });
    }

    @Override
    public void finishPage() {
        // Unlike the text screens, this refresh is posted to the UI thread, and it covers both
        // buttons.
        this.runOnUiThread(() -> {
            refreshOptions(this);
        });
    }

    @Override
    public void onBackPressed2() {
        relayout();
    }

    @Override
    public void clearContent() {
    }

    @Override
    public void openActivity(Class<?> activityClass) {
        startActivityOf(activityClass);
    }

    @Override
    public Class<?> getPresenterClass() {
        return BackWayActPresenter.class;
    }

    @Override
    protected int getNextFocusId() {
        return R.id.backWay_email;
    }

    @Override
    public void showToast(int messageRes) {
        ((BackWayBinding) this.getBinding()).division.setDivisionText(getString(messageRes));
    }

    @Override
    public void setVisibleViews(int... res) {
    }

    @Override
    public void refreshPage() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is stored first, because setContentView and every later call read it through
        // getBinding().
        setBinding(BackWayBinding.inflate(getLayoutInflater()));
        setContentView(((BackWayBinding) getBinding()).getRoot());
        initView();
        ((BackWayActPresenter) getPresenter()).initView();
        ((BackWayBinding) getBinding()).questionsSubmit.setOnButtonClickListener(view -> {
            // The questionsSubmit button goes through onEmailClicked and so through
            // BackWayFirstCommand.
            onEmailClicked(this, view);
        });
        ((BackWayBinding) getBinding()).emailSubmit.setOnButtonClickListener(view -> {
            // The emailSubmit button goes through onPhoneClicked and so through
            // BackWaySecondCommand.
            onPhoneClicked(this, view);
        });
    }
}
