package com.telteren.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.binding.AboutBinding;
import app.ui.contract.SettingsItemView;

import com.telteren.presenter.fragmentpresenter.AboutFragmentPresenter;
import com.telteren.view.SwitchView;

/**
 * InflateParams is suppressed because the binding is inflated with no parent.
 */
@SuppressLint({"ValidFragment", "InflateParams"})
public final class AboutFragment extends MvpFragment<AboutFragmentPresenter, AboutBinding> implements SettingsItemView {

    private void initTitleBar(){
        super.initTitle(getBinding().titleBar);
    }

    private void initPlaceholder(){

    }

    @Override
    public Class getPresenterClass() {
        return AboutFragmentPresenter.class;
    }

    @Override
    public void setSwitchChecked(boolean turnOn) {
        getBinding().developerSwitch.setSwipe(turnOn);
    }

    @Override
    public void setSubtitle(String subtitle) {
        getBinding().companyText.setText(subtitle);
    }

    @Override
    public void setIconRes(int iconRes) {
        getBinding().versionNewIcon.setVisibility(iconRes);
    }

    @Override
    public void setPositiveClickListener(View.OnClickListener listener) {
        getBinding().versionButton.setOnClickListener(listener);
    }

    @Override
    public void setNegativeClickListener(View.OnClickListener listener) {
        getBinding().feedbackButton.setOnClickListener(listener);
    }

    @Override
    public void setSwitchListener(SwitchView.OnStateChangedListener listener) {
        getBinding().developerSwitch.setOnClick(listener);
    }

    @Override
    public void setSwitchEnabled(boolean enabled){
        getBinding().developerSwitch.setStatus(enabled);
        if (enabled != true) {
            getPresenter().setAutoUpdate(enabled);
        }
    }

    @Override
    public void setVisibilityMode(int visibilityMode) {
        // The row and its divider always get the same visibility, so they show and hide together.
        getBinding().developerModeLayout.setVisibility(visibilityMode);
        getBinding().developerLine.setVisibility(visibilityMode);
    }

    @Override
    public void setTitleRes(int titleRes) {
        getBinding().versionLine.setVisibility(titleRes);
        getBinding().versionButton.setVisibility(titleRes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The binding must exist before the title bar and the presenter touch the views.
        setBinding(AboutBinding.inflate(inflater,null,false));
        root = getBinding().getRoot();

        initTitleBar();
        getPresenter().initView();
        initPlaceholder();

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so the presenter's update receiver is unregistered when this
        // screen goes away.
        getPresenter().unregisterUpdateReceiver();
    }
}
