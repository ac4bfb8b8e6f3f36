/*
 * Abstract WebView login flow: subclasses supply URL loading, the login page, reset, a completion
 * check and URL interception, and startLogin loads whatever URL getLoginUrl returns.
 */
package com.telteren.presenter.activitypresenter.difference.interfaces;

import android.webkit.WebView;

import view.contract.LoadingView2;

public abstract class ISFLogin {

    public ISFLogin(LoadingView2 loadingView) {
        loginCallback = loadingView;
    }

    protected LoadingView2 loginCallback;
    public abstract void loadUrl(String url);
    public abstract void showLoginPage();
    public abstract void reset();
    public abstract boolean isLoginFinished();
    public abstract String getLoginUrl();
    public abstract boolean shouldOverrideUrlLoading(WebView webView, String url);

    public void startLogin() {
        loadUrl(getLoginUrl());
    }
}
