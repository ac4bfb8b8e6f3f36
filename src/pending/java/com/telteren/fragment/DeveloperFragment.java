/*
 * Shows a titled screen with a loading indicator and an empty content column that
 * DeveloperPresenter fills in. The fragment supplies the views, and the presenter drives them
 * through the DeveloperView methods. On view creation the layout is inflated, the title, loader
 * and column are looked up, and the column is cleared before presenter.init runs. Content
 * additions and loader changes are posted to the UI thread, so the presenter may call them from
 * another thread.
 */
package com.telteren.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.mvp.view.DeveloperView;
import com.telteren.manager.UserManager;
import com.telteren.presenter.fragmentpresenter.DeveloperPresenter;
import com.telteren.view.WaterLoadingView;

@SuppressLint("ValidFragment")
public class DeveloperFragment extends TelterenPresenterFragment<DeveloperPresenter> implements DeveloperView {
    private LinearLayout contentLayout;
    private WaterLoadingView loadingView;

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_developer, null);
        findViews();
        clearContent();
        return root;
    }

    @Override
    public Class<DeveloperPresenter> getPresenterClass() {
        return DeveloperPresenter.class;
    }

    /**
     * Removing all children first means anything added through addContentView during init lands in
     * an empty column.
     */
    private void  clearContent(){
        contentLayout.removeAllViews();
        presenter.init();
    }

    @Override
    public void navigateTo(int navType, int navId) {
        // Casts the host activity to HomeActivity, so this fragment must be attached to one or the
        // cast fails.
        UserManager.getInstance().navigate(navType, navId, (HomeActivity)activity);
    }

    @Override
    public void goBack() {
        activity.onBackPressed();
    }

    @Override
    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void setTitle(int resId) {
        title_content.setText(resId);
    }

    @Override
    public void hideLoading() {
        activity.runOnUiThread(() -> loadingView.setState(View.GONE));
    }

    @Override
    public void showLoading() {
        activity.runOnUiThread(() -> loadingView.setState(View.VISIBLE));
    }

    private void findViews(){
        initTitle((RelativeLayout) root.findViewById(R.id.fragment_developer_title));
        loadingView = (WaterLoadingView) root.findViewById(R.id.fragment_developer_water_loading);
        contentLayout = (LinearLayout) root.findViewById(R.id.fragment_developer_layout);
    }

    @Override
    public void addContentView(View contentView) {
        activity.runOnUiThread(() -> contentLayout.addView(contentView));
    }
}
