/*
 * Handles the first step of password recovery, where the user enters a username and the code
 * decides which recovery path to take. checkUsername stores the input. existQuestions then sends
 * names without "@" straight to a captcha request, and searches for security questions first for
 * names with "@". A redirect is the success path throughout: the question search opens
 * BackWayActivity, and the captcha request opens BackCaptchaActivity. Both steps first save the
 * name under "TelterenID". Network failures and server errors end in a dialog through showMessage.
 */
package com.telteren.presenter.activitypresenter;

import android.net.Uri;
import android.view.View;

import com.telteren.R;
import com.telteren.activity.BackCaptchaActivity;
import com.telteren.activity.BackWayActivity;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.NetworkErrorMessages;

import java.io.IOException;

import app.localconfig.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

import view.contract.ProfileView;

import app.net.callback.NetCallback;

import app.util.HttpUtil;
import app.util.Logger;
import app.util.StringUtil;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import base.BasePresenter;

public final class BackMidActivityPresenter extends BasePresenter {
    /**
     * Holds the text read by checkUsername. Every request URL below is built from it, and both
     * success paths save it to preferences.
     */
    private String telterenName;

    /**
     * Every error path ends here, so the loading view is hidden before the dialog appears; all
     * callers pass a null listener.
     */
    private final void showMessage(String text, View.OnClickListener listener) {
        hideLoading();
        ((ProfileView) getView()).showDialogOnUi(text, listener);
    }

    private final void requestCaptcha() {
        HttpUtil.getCallback("https://account.example/api/v2/captcha?username=" + Uri.encode(telterenName), new NetCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.logVerbose("BackMidActPre_requestCaptcha", "error");
                BackMidActivityPresenter presenter = BackMidActivityPresenter.this;
                presenter.showMessage(NetworkErrorMessages.getNetworkErrorText(e, ((ProfileView) presenter.getView()).getActivityRes()), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-redirect reply is logged as a failure. Error code 1006 is still treated
                // like the redirect and goes on to the captcha screen, while any other code shows
                // the server's message.
                ResponseBody body = response.body();
                String content = body.string();
                Logger.logVerbose("BackMidActPre_requestCaptcha", "failure=>" + content);
                if (ResponseParser.parseMidErrorCode(content) == 1006) {
                    BackMidActivityPresenter.this.saveNameAndOpenCaptcha();
                } else {
                    BackMidActivityPresenter presenter = BackMidActivityPresenter.this;
                    String message = ResponseParser.parseMidErrorMessage(content);
                    presenter.showMessage(message, null);
                }
            }

            @Override
            public void onRedirect(Call call, Response response) throws IOException {
                // The body is read only for the log line, and then the flow goes on exactly as it
                // does for error 1006.
                ResponseBody body = response.body();
                Logger.logVerbose("BackMidActPre_requestCaptcha", "success=>" + body.string());
                BackMidActivityPresenter.this.saveNameAndOpenCaptcha();
            }
        });
    }

    /**
     * 保存用户名并打开验证码界面
     */
    private final void saveNameAndOpenCaptcha() {
        hideLoading();
        // The next screens read the name back from "TelterenID" rather than receiving it as an
        // extra.
        ConfigPreferences.getInstance().putString("TelterenID", telterenName);
        ((ProfileView) getView()).openActivity(BackCaptchaActivity.class);
    }

    /**
     * Names without "@" skip the question search. Names with "@" are searched first, and a 1016
     * reply from that search falls back to the same captcha request.
     */
    public final void existQuestions() {
        String name = this.telterenName;
        if (!name.contains("@")) {
            requestCaptcha();
            return;
        }
        HttpUtil.getCallback("https://account.example/api/v2/securityquestions/search?username=" + Uri.encode(this.telterenName), new NetCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.logVerbose("BackMidActPre_existQuestions", "error");
                BackMidActivityPresenter presenter = BackMidActivityPresenter.this;
                presenter.showMessage(NetworkErrorMessages.getNetworkErrorText(e, ((ProfileView) presenter.getView()).getActivityRes()), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                String content = body.string();
                Logger.logVerbose("BackMidActPre_existQuestions", "failure=>" + content);
                try {
                    // A blank body shows no dialog. Error code 1016 switches to the captcha
                    // request, and any other code shows the parsed server message.
                    if (!StringUtil.isBlank(content)) {
                        if (new JSONObject(content).optInt("errorCode") == 1016) {
                            BackMidActivityPresenter.this.requestCaptcha();
                        } else {
                            BackMidActivityPresenter presenter = BackMidActivityPresenter.this;
                            String message = ResponseParser.parseMidErrorMessage(content);
                            presenter.showMessage(message, null);
                        }
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.logVerbose("BackMidActPre_existQuestions", "BackMidActivityPresenter_existQuestions:\u65e0\u6cd5\u6b63\u786e\u83b7\u53d6\u8fd4\u56de\u7684\u9519\u8bef\u4fe1\u606f");
                    BackMidActivityPresenter.this.hideLoading();
                }
            }

            @Override
            public void onRedirect(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                Logger.logVerbose("BackMidActPre_existQuestions", "success=>" + body.string());
                BackMidActivityPresenter.this.hideLoading();
                // Saved so that BackWayActPresenter.getTelterenId finds this name after
                // BackWayActivity opens.
                ConfigPreferences.getInstance().putString("TelterenID", BackMidActivityPresenter.this.telterenName);
                ((ProfileView) BackMidActivityPresenter.this.getView()).openActivity(BackWayActivity.class);
            }
        });
    }

    public void initView() {
        initTitleBar(R.string.T00227, R.string.T00102);
        ((ProfileView) getView()).onBackPressed2();
    }

    /**
     * Returns false after shaking the field on blank input, so callers should call existQuestions
     * only after a true result.
     */
    public final boolean checkUsername() {
        // Assigns telterenName as a side effect. existQuestions relies on this, because a null name
        // would make contains throw.
        if (StringUtil.isBlank(telterenName = ((ProfileView) getView()).getInputText())) {
            hideLoading();
            ((ProfileView) getView()).shakeInput();
            return false;
        }
        return true;
    }
}
