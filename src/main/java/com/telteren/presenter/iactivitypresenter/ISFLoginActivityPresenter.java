package com.telteren.presenter.iactivitypresenter;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * What the Salesforce login page asks of its presenter.
 */
public interface ISFLoginActivityPresenter {

    void setAppTitle();

    void showProgress();

    void initLogin();

    void cancelLogin();

    void goBack();

    void onCloseClicked();

    void finishLogin();

    boolean onBackPressed();

    void onResume();

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    boolean shouldOverrideUrl(WebView view, String url);
}
