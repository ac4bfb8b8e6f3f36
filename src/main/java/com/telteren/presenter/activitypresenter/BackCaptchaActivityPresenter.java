/*
 * Drives the captcha screen of password recovery, which sends a captcha to the stored name and
 * checks what the user types. initView reads the name and picks the email or non-email wording.
 * checkCaptcha copies the input into captcha. submitCaptcha sends name and captcha to the check
 * endpoint, and a redirect opens NewPwActivity with that captcha. resendCaptcha asks for a new
 * captcha and restarts the countdown. Failures and plain responses from both requests go to the
 * inherited netCallback.
 */
package com.telteren.presenter.activitypresenter;

import android.net.Uri;
import android.text.SpannableString;

import com.telteren.R;
import com.telteren.activity.NewPwActivity;
import com.telteren.manager.ConfigPreferences;

import java.io.IOException;

import view.contract.ShareContentView;

import app.net.callback.NetCallback;

import app.util.HttpUtil;
import app.util.Logger;
import app.util.StringUtil;

import okhttp3.Call;
import okhttp3.Response;

import base.BasePresenter;

/**
 * Presenter for the captcha step. It works on the name that the previous step stored under
 * "TelterenID".
 */
public final class BackCaptchaActivityPresenter extends BasePresenter {
    private String telterenName;
    /**
     * Filled only by checkCaptcha from the input field. submitCaptcha and the redirect handler
     * both read it, so checkCaptcha must have returned true before submitCaptcha runs.
     */
    private String captcha;

    private final void requestCaptchaCheck(String body) {
        // Failures go to the shared netCallback. Only onRedirect hides the loading view here.
        HttpUtil.getCallback("https://account.example/api/v2/captcha/check?" + body, new NetCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                BackCaptchaActivityPresenter.this.netCallback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BackCaptchaActivityPresenter.this.netCallback.onResponse(call, response);
            }

            // A redirect is taken as a passed check. The captcha that was just sent is handed on
            // to NewPwActivity as its code.
            @Override
            public void onRedirect(Call call, Response response) {
                Logger.logVerbose("BackEmailActPre_checkCaptcha", "success");
                BackCaptchaActivityPresenter.this.hideLoading();
                ShareContentView view = (ShareContentView) BackCaptchaActivityPresenter.this.getView();
                String code = BackCaptchaActivityPresenter.this.captcha;
                view.openActivityWithCode(NewPwActivity.class, code);
            }
        });
    }

    private final void requestCaptcha(String username) {
        HttpUtil.getCallback("https://account.example/api/v2/captcha?username=" + Uri.encode(username), new NetCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                BackCaptchaActivityPresenter.this.netCallback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BackCaptchaActivityPresenter.this.netCallback.onResponse(call, response);
            }

            @Override
            public void onRedirect(Call call, Response response) {
                Logger.logVerbose("BackEmailActPre_getCaptcha", "success");
            }
        });
    }

    public void initView() {
        ((ShareContentView) getView()).onBackPressed2();
        // The name is cached here because submitCaptcha and resendCaptcha read telterenName, so
        // initView must run before them.
        String name = ConfigPreferences.getInstance().getString2("TelterenID");
        telterenName = name;
        // A name containing "@" picks the T00214 title and T00216 message; any other name picks
        // T00215 and T00217.
        if (name.contains("@")) {
            initTitleBar(R.string.T00214, R.string.T00102);
            ((ShareContentView) getView()).setMessageText(new SpannableString(((ShareContentView) getView()).getActivityRes().getString(R.string.T00216)));
        } else {
            initTitleBar(R.string.T00215, R.string.T00102);
            ((ShareContentView) getView()).setMessageText(new SpannableString(((ShareContentView) getView()).getActivityRes().getString(R.string.T00217)));
        }
        ((ShareContentView) getView()).startResendCountdown();
    }

    public final void submitCaptcha() {
        StringBuilder builder = new StringBuilder().append("username=");
        String name = this.telterenName;
        requestCaptchaCheck(builder.append(Uri.encode(name, "UTF-8")).append("&captcha=").append(Uri.encode(captcha, "UTF-8")).toString());
    }

    public final void resendCaptcha() {
        String name = this.telterenName;
        requestCaptcha(name);
        ((ShareContentView) getView()).startResendCountdown();
    }

    public final boolean checkCaptcha() {
        // The assignment stores the input in captcha even when it is blank. Blank input hides the
        // loading view and shakes the field, and the method returns false so no request is sent.
        if (StringUtil.isBlank(captcha = ((ShareContentView) getView()).getInputText())) {
            hideLoading();
            ((ShareContentView) getView()).shakeInput();
            return false;
        }
        return true;
    }
}
