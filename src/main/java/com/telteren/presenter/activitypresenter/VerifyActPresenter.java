/*
 * Handles account activation after sign-up. initView reads the username extra, picks the e-mail or
 * phone titles and text, and starts a resend countdown. validateCode copies the input into code,
 * submitActivation posts the username and code, and resendCode sends a GET request for that
 * username and restarts the countdown. On the activation onRedirect path, loading is hidden and
 * RegisterSucBgActivity is opened.
 */
package com.telteren.presenter.activitypresenter;

import android.net.Uri;
import android.text.SpannableString;

import base.BasePresenter;

import com.telteren.R;
import com.telteren.activity.RegisterSucBgActivity;

import view.contract.TextContentView;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

import app.net.callback.NetCallback;

import text.TextUtils2;

import app.util.HttpUtil;
import app.util.Logger;
import app.util.StringUtil;

public final class VerifyActPresenter extends BasePresenter {
    private String code;
    private String username;

    /**
     * Sends a GET request with the username in the query; failures and ordinary responses go to
     * baseCallback, and the onRedirect path only logs the body.
     */
    private final void requestCaptcha() {
        HttpUtil.getCallback("https://id.app.example/api/v2/account/activate?username=" + this.username, new NetCallback() {
            public void onFailure(Call call, IOException e) {
                VerifyActPresenter.this.baseCallback.onFailure(call, e);
            }

            public void onResponse(Call call, Response response) throws IOException {
                VerifyActPresenter.this.baseCallback.onResponse(call, response);
            }

            public void onRedirect(Call call, Response response) throws IOException {
                ResponseBody e = response.body();
                Logger.logVerbose("WelcomeActPre_getCaptcha", "success=>" + e.string());
            }
        });
    }

    /**
     * The parameter is a URL-encoded query string that is parsed into form fields and posted
     * without auth.
     */
    private final void activate(String parameter) {
        HttpUtil.postFormNoAuth("https://id.app.example/api/v2/account/activate", StringUtil.parseEncodedQueryString(parameter), new NetCallback() {
            public void onFailure(Call call, IOException e) {
                VerifyActPresenter.this.baseCallback.onFailure(call, e);
            }

            public void onResponse(Call call, Response response) throws IOException {
                VerifyActPresenter.this.baseCallback.onResponse(call, response);
            }

            public void onRedirect(Call call, Response response) throws IOException {
                ResponseBody e = response.body();
                Logger.logVerbose("VerifyActPre_activate", "success=>" + e.string());
                VerifyActPresenter.this.hideLoading();
                ((TextContentView) VerifyActPresenter.this.getView()).openActivity(RegisterSucBgActivity.class);
            }
        });
    }

    /**
     * code is only filled by validateCode, so that must run first.
     */
    public final void submitActivation() {
        activate("username=" + Uri.encode(this.username) + "&code=" + Uri.encode(this.code));
    }

    public void initView() {
        ((TextContentView) getView()).onBackPressed2();
        this.username = ((TextContentView) getView()).getActivityRes().getIntent().getStringExtra("username");
        String str = this.username;
        // A username containing '@' was registered by e-mail, otherwise by phone
        if (TextUtils2.contains(str, "@", false, 2, null)) {
            setTitles(R.string.T00210, R.string.T00102);
            ((TextContentView) getView()).showSpannableText(new SpannableString(((TextContentView) getView()).getActivityRes().getString(R.string.T00212)));
        } else {
            setTitles(R.string.T00209, R.string.T00102);
            ((TextContentView) getView()).showSpannableText(new SpannableString(((TextContentView) getView()).getActivityRes().getString(R.string.T00211)));
        }
        ((TextContentView) getView()).startResendCountdown();
    }

    /**
     * Each resend restarts the countdown straight after the request is queued.
     */
    public final void resendCode() {
        requestCaptcha();
        ((TextContentView) getView()).startResendCountdown();
    }

    /**
     * The input comes from getEmail. When StringUtil.isEmail reports it is not an e-mail, the
     * method returns true; e-mail-shaped input hides loading, shakes the field and returns false.
     */
    public final boolean validateCode() {
        this.code = ((TextContentView) getView()).getEmail();
        String str = this.code;
        if (!StringUtil.isEmail(str)) {
            return true;
        }
        hideLoading();
        ((TextContentView) getView()).shakeEmailInput();
        return false;
    }
}
