/*
 * The request chain starts when validatePassword puts the typed password into a fresh single-entry
 * body, and runStep then dispatches on the current step. Because a step is advanced only inside a
 * success handler, running runStep again after a failure repeats the request that failed. Network
 * failures and raw responses go to the inherited netCallback, and account-info errors go to the
 * inherited callback. A successful login writes files under MID that later steps rely on.
 */
package com.telteren.presenter.activitypresenter;

import android.content.Intent;

import com.telteren.R;
import com.telteren.manager.LoginInfo;
import com.telteren.manager.NetworkApi;
import com.telteren.model.MidInfo;

import app.callback.StringResultCallback;
import app.localconfig.ResponseParser;
import app.net.callback.NetCallback;
import app.util.FileUtil;
import app.util.Logger;
import app.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import view.contract.AppInfoView;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Call;

import base.BasePresenter;

/**
 * Runs four requests in order: step 0 creates the Telteren ID with the password, step 1 logs in,
 * step 2 loads account info, and step 3 loads app info. Each success increments step and starts
 * the next request.
 */
public final class QRPasswordActPresenter extends BasePresenter {
    /**
     * appId and userLicenseId come from readIntent and are reused by the create and app info
     * requests.
     */
    private int appId;
    private Map<String, String> requestBody;
    /**
     * Index of the next request; after step 3 it is not raised again, so runStep at 3 repeats only
     * the app info load.
     */
    private int step;
    private int userLicenseId;
    private String telterenId;
    private String password;
    /**
     * Tracks whether the password field is shown; toggleProgress flips it.
     */
    private boolean progressVisible;

    private final void getAppInfo() {
        NetworkApi.getApp(this.appId, new NetCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                QRPasswordActPresenter.this.netCallback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                QRPasswordActPresenter.this.netCallback.onResponse(call, response);
            }

            @Override
            public void onRedirect(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                String string = body.string();
                Logger.logVerbose("QRPasswordActPre_getAppInfo", "success=>" + string);
                // The raw body goes to loadAppInfo, which unwraps its "data" object.
                QRPasswordActPresenter.this.loadAppInfo(string);
            }
        });
    }

    private final void getUserInfo() {
        NetworkApi.getAccountInfo(((AppInfoView) getView()).getActivityRes(), new StringResultCallback() {
            @Override
            public void onError(Exception e) {
                Logger.logVerbose("QRPasswordActPre_getUserInfo", "error");
                QRPasswordActPresenter.this.callback.onError(e);
            }

            @Override
            public void onFailure(String response) {
                Logger.logVerbose("QRPasswordActPre_getUserInfo", "failure");
                QRPasswordActPresenter.this.callback.onFailure(response);
            }

            @Override
            public void onSuccess(String response) {
                // The parsed info is stored in LoginInfo before the step moves from 2 to 3.
                MidInfo midInfo = ResponseParser.parseMidInfo(response);
                Logger.logVerbose("QRPasswordActPre_getUserInfo", "success=>" + response);
                LoginInfo.getInstance().setMidInfo(midInfo);
                int step = QRPasswordActPresenter.this.step;
                QRPasswordActPresenter.this.step = step + 1;
                QRPasswordActPresenter.this.getAppInfo();
            }
        });
    }

    private final void loadAppInfo(String str) {
        try {
            // optJSONObject returns null when "data" is missing or not an object; a body that is
            // not a JSON object throws, and then nothing is shown and the error is only logged.
            JSONObject data = new JSONObject(str).optJSONObject("data");
            ((AppInfoView) getView()).showAppInfo(ResponseParser.parseAppInfoObject(data));
        } catch (JSONException e) {
            Logger.logVerbose("QRPasswordActPre_loadingApp", "exception");
            e.printStackTrace();
        }
    }

    private final void loginTelteren() {
        NetworkApi.login(this.telterenId, this.password, new NetCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                QRPasswordActPresenter.this.netCallback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                QRPasswordActPresenter.this.netCallback.onResponse(call, response);
            }

            @Override
            public void onRedirect(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                String string = body.string();
                // The token in the response is left out of the log
                Logger.logVerbose("QRPasswordActPre_loginTelteren", "success");
                // The full response body is stored as the token file, and telterenId is stored as
                // the id file.
                ResponseParser.parseMidToken(string);
                FileUtil.writeTextInBase("MID/token", string);
                FileUtil.writeTextInBase("MID/mid", QRPasswordActPresenter.this.telterenId);
                // Moves the step from 1 to 2 once both files are written.
                int step = QRPasswordActPresenter.this.step;
                QRPasswordActPresenter.this.step = step + 1;
                QRPasswordActPresenter.this.getUserInfo();
            }
        });
    }

    private final void readIntent() {
        Intent intent = ((AppInfoView) getView()).getActivityRes().getIntent();
        // Missing extras leave appId and userLicenseId at 0 and telterenId at null.
        this.appId = intent.getIntExtra("appId", 0);
        this.userLicenseId = intent.getIntExtra("userLicenseId", 0);
        this.telterenId = intent.getStringExtra("telterenId");
    }

    private final void setPassword() {
        // requestBody must already hold the password from validatePassword before this step runs.
        int appId = this.appId;
        int userLicenseId = this.userLicenseId;
        Map<String, String> map = this.requestBody;
        NetworkApi.createTelterenId(appId, userLicenseId, map, new NetCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                QRPasswordActPresenter.this.netCallback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                QRPasswordActPresenter.this.netCallback.onResponse(call, response);
            }

            @Override
            public void onRedirect(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                Logger.logVerbose("QRPasswordActPre_setPassword", "success=>" + body.string());
                // Moves the step from 0 to 1, so a later login failure retries the login without
                // creating the ID again.
                int step = QRPasswordActPresenter.this.step;
                QRPasswordActPresenter.this.step = step + 1;
                QRPasswordActPresenter.this.loginTelteren();
            }
        });
    }

    public void initView() {
        ((AppInfoView) getView()).onBackPressed2();
        initToolbar(R.string.T00226, R.string.T00102);
        ((AppInfoView) getView()).hidePasswordField();
        // Must run before the title is set, since the title uses telterenId.
        readIntent();
        ((AppInfoView) getView()).showDescription(((AppInfoView) getView()).getActivityRes().getString(R.string.T00213_1) + ' ' + this.telterenId + ' ' + ((AppInfoView) getView()).getActivityRes().getString(R.string.T00213_2));
    }

    public final void runStep() {
        int currentStep = this.step;
        // A step outside 0 to 3 starts no request.
        if (currentStep == 0) {
            setPassword();
        } else if (currentStep == 1) {
            loginTelteren();
        } else if (currentStep == 2) {
            getUserInfo();
        } else if (currentStep == 3) {
            getAppInfo();
        }
    }

    public final void toggleProgress() {
        // Hides the field when it is visible and shows it otherwise, flipping the flag in both
        // cases.
        if (this.progressVisible) {
            ((AppInfoView) getView()).hidePasswordField();
            this.progressVisible = !this.progressVisible;
            return;
        }
        ((AppInfoView) getView()).showPasswordField();
        this.progressVisible = !this.progressVisible;
    }

    public final boolean validatePassword() {
        this.password = ((AppInfoView) getView()).getPasswordText();
        if (!StringUtil.isBlank(this.password)) {
            // A new map replaces any earlier one, so the body always holds just the latest
            // password.
            this.requestBody = new HashMap<>();
            Map<String, String> map = this.requestBody;
            map.put("password", this.password);
            return true;
        }
        hideKeyboard();
        ((AppInfoView) getView()).showKeyboard();
        return false;
    }
}
