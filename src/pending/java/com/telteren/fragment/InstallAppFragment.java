/*
 * Shows the list of installed apps under a title bar, plus a top view and a frame that can hold a
 * WebView, with InstallAppPresenter deciding what to display. findViews runs before presenter.init
 * and bindListeners, so the view fields are set when those two run. Taps on the background or on
 * the list call InstallAppHelper.reset on the list. The back button goes through the presenter
 * rather than straight to the activity.
 */
package com.telteren.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.fragment.helper.InstallAppHelper;
import com.telteren.util.Logger;
import com.telteren.mvp.view.InstallAppView;
import com.telteren.manager.UserManager;
import com.telteren.presenter.fragmentpresenter.InstallAppPresenter;

@SuppressLint("ValidFragment")
public class InstallAppFragment extends TelterenPresenterFragment<InstallAppPresenter> implements InstallAppView {
    private RelativeLayout rootLayout;
    private RelativeLayout titleLayout;

    private RecyclerView appList;

    private View topView;

    private FrameLayout webViewLayout;

    @Override
    @SuppressLint("InflateParams")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_installed_apps, null);
        findViews();
        presenter.init();
        bindListeners();
        return root;
    }

    @Override
    public Class<InstallAppPresenter> getPresenterClass() {
        return InstallAppPresenter.class;
    }

    private void findViews(){
        titleLayout = (RelativeLayout) root.findViewById(R.id.fragment_apps_title);
        rootLayout = (RelativeLayout) root.findViewById(R.id.fragment_installed_root);
        appList = (RecyclerView) root.findViewById(R.id.fragment_apps_login);
        topView = root.findViewById(R.id.fragment_apps_topView);
        webViewLayout = (FrameLayout) root.findViewById(R.id.fragment_apps_webView_layout);
    }

    private void bindListeners(){
        // Both the root layout and the list call the same reset on a click, so a tap on the
        // background and a tap on the list have the same effect. Only the root click is logged.
        rootLayout.setOnClickListener(l -> {
            Logger.log("InstallAppFragment_initData", "root layout click.");
            InstallAppHelper.reset(appList);
        });
        appList.setOnClickListener(l -> InstallAppHelper.reset(appList));
        btnBack.setOnClickListener(l -> presenter.goBack());
    }

    @Override
    public void initTitleBar() {
        initTitle(titleLayout);
    }

    @Override
    public RecyclerView getAppList() {
        return appList;
    }

    @Override
    public void setTopViewVisibility(int visibility) {
        topView.setVisibility(visibility);
    }

    @Override
    public void navigateTo(int navType, int navId) {
        // Requires the host activity to be a HomeActivity, or the cast fails. goHome below has the
        // same requirement.
        UserManager.getInstance().navigate(navType, navId, (HomeActivity)activity);
    }

    @Override
    public void goBack() {
        activity.onBackPressed();
    }

    @Override
    public void goHome() {
        ((HomeActivity) activity).goHome();
    }

    @Override
    public void addWebView(WebView wv) {
        // The WebView is created by the caller, and this frame only attaches it. removeWebView
        // must be passed the same instance to detach it.
        webViewLayout.addView(wv);
    }

    @Override
    public void removeWebView(WebView wv) {
        webViewLayout.removeView(wv);
    }

    @Override
    public boolean isListEmpty() {
        // Counts the child views currently laid out in the RecyclerView, not the adapter's items.
        return appList.getChildCount() == 0;
    }
}
