/*
 * Presents a password change form and drives a two-step network flow. submitPasswordChange reads
 * the saved token, user id and account name from the view. It requires each to be non-blank and
 * the last two to match, then sends the saved token as password and the user id as newPassword
 * through NetworkApi.changePassword. On success, a password-grant token request is built from
 * LoginInfo's username and the new password and sent through AccountUtils.requestToken. Its
 * redirect path stores the token and mid. Three boolean flags drive the toggle methods.
 */
package com.telteren.presenter.fragmentpresenter;

import android.net.Uri;
import android.app.Activity;
import android.view.View;

import com.telteren.R;
import com.telteren.manager.AccountUtils;
import com.telteren.manager.LoginInfo;
import com.telteren.manager.NetworkApi;
import com.telteren.manager.NetworkErrorMessages;

import java.io.IOException;
import java.util.Objects;

import app.localconfig.ResponseParser;

import app.ui.contract.AccountSettingsView;

import app.util.DensityUtils;
import app.util.FileUtil;
import app.util.Logger;
import app.util.StringUtil;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Call;

import app.net.callback.NetCallback;

import app.callback.StringResultCallback;

import base.BasePresenter;

public final class ChangePwFraPresenter extends BasePresenter {
    /**
     * Each flag starts false and is flipped after its toggle calls the view, which decides which
     * of two view methods runs on the next call.
     */
    private boolean newPasswordVisible;
    private boolean oldPasswordVisible;
    private boolean passwordVisible;
    /**
     * Set from the view's user id in submitPasswordChange and read by the change callback to build
     * the token request.
     */
    private String newPassword = "";
    private String requestBody = "";

    /**
     * Static accessors that let the anonymous callbacks reach private state and methods.
     */
    public static final String accessNewPassword(ChangePwFraPresenter presenter) {
        return presenter.newPassword;
    }

    public static final void accessShowLoadingState(ChangePwFraPresenter presenter) {
        presenter.showLoadingState();
    }

    public static final void accessFetchToken(ChangePwFraPresenter presenter, String mid, String requestBody) {
        presenter.fetchToken(mid, requestBody);
    }

    /**
     * Takes the already built form body and passes it through StringUtil.parseEncodedQueryString.
     * Error and failure both call showLoadingState and show a message, while success moves on to
     * fetchToken.
     */
    private final void changePassword(String str) {
        NetworkApi.changePassword(((AccountSettingsView) getView()).getActivityRes(), StringUtil.parseEncodedQueryString(str), new StringResultCallback() {
            @Override
            public void onError(Exception e) {
                Logger.logVerbose("ChangePwFraPre_putMiDpW", "error");
                ChangePwFraPresenter.accessShowLoadingState(ChangePwFraPresenter.this);
                AccountSettingsView mainView = (AccountSettingsView) ChangePwFraPresenter.this.getView();
                Activity activityRes = ((AccountSettingsView) ChangePwFraPresenter.this.getView()).getActivityRes();
                mainView.showErrorMessage(NetworkErrorMessages.getNetworkErrorText(e, activityRes), null);
            }

            @Override
            public void onFailure(String response) {
                Logger.logVerbose("ChangePwFraPre_putMiDpW", "failure=>" + response);
                ChangePwFraPresenter.accessShowLoadingState(ChangePwFraPresenter.this);
                ((AccountSettingsView) ChangePwFraPresenter.this.getView()).showErrorMessage(ResponseParser.parseMidErrorMessage(response), null);
            }

            @Override
            public void onSuccess(String response) {
                Logger.logVerbose("ChangePwFraPre_putMiDpW", "success=>" + response);
                String username = LoginInfo.getInstance().getMidInfo().getUsername();
                // Form body for a password grant; for example, a username of ada and a new
                // password of new pass end it with username=ada&password=new%20pass.
                String tokenRequest = "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=password&username="
                        + Uri.encode(username) + "&password=" + Uri.encode(ChangePwFraPresenter.accessNewPassword(ChangePwFraPresenter.this));
                ChangePwFraPresenter presenter = ChangePwFraPresenter.this;
                // A null username stops the token request with a NullPointerException.
                Objects.requireNonNull(username);
                ChangePwFraPresenter.accessFetchToken(presenter, username, tokenRequest);
            }
        });
    }

    /**
     * mid is the username passed from the change callback, and it is written to MID/mid only on
     * the redirect path.
     */
    private final void fetchToken(String mid, String requestBody) {
        AccountUtils.requestToken(requestBody, new NetCallback() {
            private final void onRetryClick(ChangePwFraPresenter presenter, View view) {
                ((AccountSettingsView) presenter.getView()).refreshData();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ChangePwFraPresenter.accessShowLoadingState(ChangePwFraPresenter.this);

                Logger.logVerbose("ChangePwFraPre_updateMid", "error");
                AccountSettingsView mainView1 = (AccountSettingsView) ChangePwFraPresenter.this.getView();
                Activity activityRes1 = ((AccountSettingsView) ChangePwFraPresenter.this.getView()).getActivityRes();
                mainView1.showErrorMessage(NetworkErrorMessages.getNetworkErrorText(e, activityRes1), null);
            }

            @Override
            public void onRedirect(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                // A missing body leaves responseText null, and that null is still passed to the
                // parser and the file writes below.
                String responseText = body != null ? body.string() : null;
                // the response carries the token, so its text is not logged
                Logger.logVerbose("ChangePwFraPre_updateMid", "success");
                // The token is parsed and written before the form is re-enabled and the message
                // with its retry action is shown.
                ResponseParser.parseMidToken(responseText);
                FileUtil.writeTextInBase("MID/token", responseText);
                FileUtil.writeTextInBase("MID/mid", mid);
                ChangePwFraPresenter.accessShowLoadingState(ChangePwFraPresenter.this);
                ChangePwFraPresenter presenter = ChangePwFraPresenter.this;
                ((AccountSettingsView) ChangePwFraPresenter.this.getView()).showErrorMessage(R.string.T00186, view -> onRetryClick(presenter, view));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ChangePwFraPresenter.accessShowLoadingState(ChangePwFraPresenter.this);
                ResponseBody body = response.body();
                // A missing body throws NullPointerException here; string() reads the whole body,
                // so the body is read only once.
                Objects.requireNonNull(body);
                String responseText = body.string();
                Logger.logVerbose("ChangePwFraPre_updateMid", "failure=>" + responseText);
                ((AccountSettingsView) ChangePwFraPresenter.this.getView()).showErrorMessage(ResponseParser.parseMidErrorMessage(responseText), null);
            }
        });
    }

    /**
     * Clears the view's data; runs on focus loss and whenever the keyboard opens or closes.
     */
    private final void hideError() {
        ((AccountSettingsView) getView()).clearData();
    }

    private final void setLayoutOffset(int index) {
        ((AccountSettingsView) getView()).getActivityRes().getWindowManager().getDefaultDisplay().getHeight();
        DensityUtils.dpToPxForActivity(((AccountSettingsView) getView()).getActivityRes(), 38.0f);
    }

    /**
     * Calls showError on the view and re-enables notify. Each early return in submitPasswordChange
     * runs it, as does every outcome of both network callbacks except change success, which hands
     * on to fetchToken.
     */
    private final void showLoadingState() {
        ((AccountSettingsView) getView()).showError();
        ((AccountSettingsView) getView()).setNotifyEnabled(true);
    }

    /**
     * The soft input mode is set on the activity window before the view is initialised and given
     * its title and scroll position resource.
     */
    public void setupView() {
        ((AccountSettingsView) getView()).getActivityRes().getWindow().setSoftInputMode(16);
        ((AccountSettingsView) getView()).init();
        ((AccountSettingsView) getView()).setTitle(R.string.T00183);
        ((AccountSettingsView) getView()).setScrollPosition(R.string.T00105);
    }

    public final void onResumeView() {
    }

    public final void onFocusLost() {
        hideError();
    }

    public final void onKeyboardOpened() {
        hideError();
        setLayoutOffset(((AccountSettingsView) getView()).getScrollPosition());
    }

    public final void onKeyboardClosed() {
        hideError();
        setLayoutOffset(((AccountSettingsView) getView()).getRetryCount());
    }

    public final void onPause() {
    }

    public final void finishEdit() {
        ((AccountSettingsView) getView()).showEmpty();
        ((AccountSettingsView) getView()).showLoading();
    }

    /**
     * For example, the first call runs hideEmpty and sets the flag true, and the second runs
     * dismissDialog and sets it false; the other two toggles follow the same pattern.
     */
    public final void togglePasswordVisibility() {
        if (this.passwordVisible) {
            ((AccountSettingsView) getView()).dismissDialog();
        } else {
            ((AccountSettingsView) getView()).hideEmpty();
        }
        this.passwordVisible = !this.passwordVisible;
    }

    public final void toggleOldPasswordVisibility() {
        if (this.oldPasswordVisible) {
            ((AccountSettingsView) getView()).openSettings();
        } else {
            ((AccountSettingsView) getView()).logout();
        }
        this.oldPasswordVisible = !this.oldPasswordVisible;
    }

    public final void toggleNewPasswordVisibility() {
        if (this.newPasswordVisible) {
            ((AccountSettingsView) getView()).reload();
        } else {
            ((AccountSettingsView) getView()).hideLoading();
        }
        this.newPasswordVisible = !this.newPasswordVisible;
    }

    /**
     * finishEdit runs only if the view reports logged in; otherwise the view refreshes its data.
     */
    public final void onNextClick() {
        if (((AccountSettingsView) getView()).isLoggedIn()) {
            finishEdit();
        } else {
            ((AccountSettingsView) getView()).refreshData();
        }
    }

    /**
     * Disables notify up front; showLoadingState turns it back on at every exit.
     */
    public final void submitPasswordChange() {
        ((AccountSettingsView) getView()).setNotifyEnabled(false);
        // Checks run in order: saved token, user id, account name, each blank case with its own
        // view call. For example, a blank user id calls onRetry without reading the account name.
        String savedToken = ((AccountSettingsView) getView()).getSavedToken();
        if (StringUtil.isBlank(savedToken)) {
            showLoadingState();
            ((AccountSettingsView) getView()).restartScreen();
            return;
        }
        String userId = ((AccountSettingsView) getView()).getUserId();
        // Stored before the blank check, so a rejected value still replaces newPassword.
        this.newPassword = userId;
        if (StringUtil.isBlank(userId)) {
            showLoadingState();
            ((AccountSettingsView) getView()).onRetry();
            return;
        }
        String accountName = ((AccountSettingsView) getView()).getAccountName();
        if (StringUtil.isBlank(accountName)) {
            showLoadingState();
            ((AccountSettingsView) getView()).showSuccess();
            return;
        }
        ((AccountSettingsView) getView()).showLoading();
        // showLoading has already run. A mismatch between user id and account name re-enables the
        // form and shows T00295 instead of sending.
        if (!Objects.equals(this.newPassword, accountName)) {
            showLoadingState();
            ((AccountSettingsView) getView()).showErrorMessage(R.string.T00295, null);
            return;
        }
        // For example, saved token abc and user id x&y give password=abc&newPassword=x%26y.
        this.requestBody = "password=" + Uri.encode(savedToken) + "&newPassword=" + Uri.encode(this.newPassword);
        changePassword(this.requestBody);
    }
}
