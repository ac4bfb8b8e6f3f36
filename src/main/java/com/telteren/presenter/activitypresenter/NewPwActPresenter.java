/*
 * Backs the new-password screen. initView takes the reset code from the intent and the user name
 * from preferences, then hides both password fields. checkPasswordInput stores the typed password
 * or shakes the input when it is blank. changePassword builds a URL-encoded form from the three
 * values and sends it as a PUT. Only an accepted response hides the keyboard and opens
 * ResetPwSucBgActivity.
 */
package com.telteren.presenter.activitypresenter;

import android.net.Uri;
import com.telteren.R;
import com.telteren.activity.ResetPwSucBgActivity;
import com.telteren.manager.ConfigPreferences;

import app.net.callback.NetCallback;
import app.util.HttpUtil;
import app.util.Logger;
import app.util.StringUtil;

import java.io.IOException;

import view.contract.DetailView;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Call;

import base.BasePresenter;

public final class NewPwActPresenter extends BasePresenter {
    private String captcha;
    /**
     * Starts false, which matches initView hiding both fields.
     */
    private boolean confirmVisible;
    private boolean passwordVisible;
    private String password;
    private String userName;

    private final void resetPassword(String str) {
        // Failures and raw responses go to the netCallback inherited from BasePresenter. onRedirect
        // runs only for the accepted case.
        HttpUtil.putForm("https://mid.service.example/api/v2/account/password/reset", StringUtil.parseEncodedQueryString(str), new NetCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                NewPwActPresenter.this.netCallback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                NewPwActPresenter.this.netCallback.onResponse(call, response);
            }

            @Override
            public void onRedirect(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                // string() consumes the body, so it can be read only once in this callback.
                Logger.logVerbose("NewPwActPre_resetPassword", "success=>" + body.string());
                // The keyboard is hidden before the next screen opens.
                NewPwActPresenter.this.hideKeyboard();
                ((DetailView) NewPwActPresenter.this.getView()).openActivity(ResetPwSucBgActivity.class);
            }
        });
    }

    public final void changePassword() {
        // Each value goes through Uri.encode, so "&" or "=" inside a password cannot split fields;
        // for example, "a&b" is sent as "a%26b". The password comes from the last
        // checkPasswordInput call, so that call has to return true first.
        String str = "username=" + Uri.encode(this.userName) + "&password=" + Uri.encode(this.password) + "&captcha=" + Uri.encode(this.captcha);
        // The password and reset code are left out of the log
        Logger.logVerbose("NewPwActPresenter_changePassword", "params=>username=" + this.userName);
        resetPassword(str);
    }

    public void initView() {
        ((DetailView) getView()).onBackPressed2();
        initToolbar(R.string.T00223, R.string.T00102);
        // The reset code arrives as the "code" extra. The user name comes from the stored
        // "TelterenID".
        this.captcha = ((DetailView) getView()).getActivityRes().getIntent().getStringExtra("code");
        // Both values are read once here and reused by every later changePassword call.
        this.userName = ConfigPreferences.getInstance().getString2("TelterenID");
        ((DetailView) getView()).hidePassword();
        ((DetailView) getView()).hideConfirmPassword();
    }

    public final void toggleConfirmVisibility() {
        // Both branches flip the flag after the view call, so successive calls alternate show and
        // hide.
        if (this.confirmVisible) {
            ((DetailView) getView()).hideConfirmPassword();
            this.confirmVisible = !this.confirmVisible;
        } else {
            ((DetailView) getView()).showConfirmPassword();
            this.confirmVisible = !this.confirmVisible;
        }
    }

    public final void togglePasswordVisibility() {
        if (this.passwordVisible) {
            ((DetailView) getView()).hidePassword();
            this.passwordVisible = !this.passwordVisible;
        } else {
            ((DetailView) getView()).showPassword();
            this.passwordVisible = !this.passwordVisible;
        }
    }

    public final boolean checkPasswordInput() {
        // The input is stored even when blank; only a true result means it can be sent.
        this.password = ((DetailView) getView()).getPassword();
        if (!StringUtil.isBlank(this.password)) {
            return true;
        }
        hideKeyboard();
        ((DetailView) getView()).shakeInput();
        return false;
    }
}
