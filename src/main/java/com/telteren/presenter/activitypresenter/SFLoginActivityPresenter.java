/*
 * Runs a Salesforce login inside a WebView and hands the flow to an ISFLogin strategy picked in
 * initLogin. The strategy is DefaultSFLogin when the view has no auth id, otherwise OAuthSFLogin
 * built from the view's id, token and URL. initLogin must run before cancelLogin, onBackPressed,
 * onCloseClicked or shouldOverrideUrl, because those call methods on sfLogin. The page callbacks
 * show and hide the view's loading indicator.
 */
package com.telteren.presenter.activitypresenter;

import android.graphics.Bitmap;
import android.webkit.WebView;

import base.BasePresenter;

import com.telteren.manager.ConfigPreferences;
import com.telteren.presenter.activitypresenter.difference.DefaultSFLogin;
import com.telteren.presenter.activitypresenter.difference.OAuthSFLogin;
import com.telteren.presenter.activitypresenter.difference.interfaces.ISFLogin;
import com.telteren.presenter.iactivitypresenter.ISFLoginActivityPresenter;

import view.contract.LoadingView2;

import app.util.Logger;
import app.util.StringUtil;

public class SFLoginActivityPresenter extends BasePresenter implements ISFLoginActivityPresenter {
    private ISFLogin sfLogin;

    public void goBack() {
        ((LoadingView2) this.view).webViewGoBack();
    }

    public void cancelLogin() {
        this.sfLogin.startLogin();
    }

    /**
     * The WebView's own history comes first: if it can go back it does so and returns false. Only
     * when there is no history is the strategy's finished flag returned.
     */
    public boolean onBackPressed() {
        Logger.logVerbose("SFLoginActPre_onBackPressed", "do");
        if (((LoadingView2) this.view).webViewCanGoBack()) {
            ((LoadingView2) this.view).webViewGoBack();
            return false;
        }
        return this.sfLogin.isLoginFinished();
    }

    public void onResume() {
    }

    /**
     * Closing steps back one page when there is history; otherwise it resets the login strategy.
     */
    public void onCloseClicked() {
        if (((LoadingView2) this.view).webViewCanGoBack()) {
            goBack();
        } else {
            this.sfLogin.reset();
        }
    }

    public void onPageFinished(WebView view, String url) {
        Logger.logVerbose("SFLoginActPre_onPageFinished", "url=>" + url);
        // On the OAuth success pages of either the test or the production login host the loading
        // indicator stays up; it is hidden after any other page finishes.
        if (!url.startsWith("https://test.salesforce.com/services/oauth2/success") && !url.startsWith("https://login.salesforce.com/services/oauth2/success")) {
            ((LoadingView2) this.view).hidePageLoading();
        }
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        ((LoadingView2) this.view).showPageLoading();
        // 4 is View.INVISIBLE; pages whose URL ends in "/token" are hidden while the loading
        // indicator stays visible.
        if (url.endsWith("/token")) {
            view.setVisibility(4);
        }
    }

    public void showProgress() {
        ((LoadingView2) this.view).initWebView();
        ((LoadingView2) this.view).initTitleBar();
    }

    public void initLogin() {
        String authId = ((LoadingView2) this.view).getAuthId();
        if (StringUtil.isBlank(authId)) {
            this.sfLogin = new DefaultSFLogin((LoadingView2) this.view);
        } else {
            this.sfLogin = new OAuthSFLogin((LoadingView2) this.view, authId, ((LoadingView2) this.view).getAuthToken(), ((LoadingView2) this.view).getAuthUrl());
        }
        this.sfLogin.showLoginPage();
    }

    public void setAppTitle() {
        ((LoadingView2) this.view).setTitle(ConfigPreferences.getInstance().getString2("APP_NAME"));
    }

    public boolean shouldOverrideUrl(WebView view, String url) {
        return this.sfLogin.shouldOverrideUrlLoading(view, url);
    }

    public void finishLogin() {
        ((LoadingView2) this.view).finishPage();
    }
}
