/*
 * Handles the screen where the user picks a recovery way for the name saved under "TelterenID".
 * goToCaptcha requests a captcha and opens BackCaptchaActivity on a redirect or on error 1006; any
 * other error code shows a dialog. goToQuestions searches for security questions and, on a
 * redirect, copies each question into an Intent extra before opening BackQuestionActivity. The
 * name is read from preferences on each choice, and network failures go to the inherited
 * netCallback.
 */
package com.telteren.presenter.activitypresenter;

import app.ui.page.ActivityDialogController;

import android.content.Intent;
import android.net.Uri;

import com.telteren.R;
import com.telteren.activity.BackCaptchaActivity;
import com.telteren.activity.BackQuestionActivity;
import com.telteren.activity.BackWayActivity;
import com.telteren.manager.ConfigPreferences;

import java.io.IOException;

import app.localconfig.ResponseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import view.contract.ListItemView;

import app.net.callback.NetCallback;

import app.util.HttpUtil;
import app.util.Logger;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import base.BasePresenter;

/**
 * Presenter for choosing a recovery way. The username comes from "TelterenID", which
 * BackMidActivityPresenter saves before opening this screen.
 */
public final class BackWayActPresenter extends BasePresenter {

    /**
     * Reads preferences on every call instead of caching, so each choice uses the value
     * BackMidActivityPresenter saved last.
     */
    private final String getTelterenId() {
        String telterenId = ConfigPreferences.getInstance().getString2("TelterenID");
        return telterenId;
    }

    /**
     * 根据当前的 telterenId 获取对应的保密问题，/api/v2/securityquestions/search
     */
    private final void requestSecurityQuestions(String telterenId) {
        HttpUtil.getCallback("https://account.example/api/v2/securityquestions/search?username=" + Uri.encode(telterenId), new NetCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                BackWayActPresenter.this.netCallback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BackWayActPresenter.this.netCallback.onResponse(call, response);
            }

            // Only the redirect is handled here. Failures and other responses from the search go
            // to the shared netCallback.
            @Override
            public void onRedirect(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                String content = body.string();
                Logger.logVerbose("BackWayActPre_getQuestions", "success=>" + content);
                BackWayActPresenter.this.hideLoading();
                // Loading is already hidden before parsing, so a body that fails to parse shows a
                // fixed dialog instead of opening the question screen.
                try {
                    BackWayActPresenter.this.openQuestionActivity(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.logVerbose("BackWayActPre_getQuestions", "json\u89e3\u6790\u5931\u8d25");
                    ((ListItemView) BackWayActPresenter.this.getView())
                            .showDialogOnUi("\u5bc6\u4fdd\u95ee\u9898\u89e3\u6790\u9519\u8bef\uff0c\u8bf7\u4f7f\u7528\u5176\u4ed6\u65b9\u5f0f\u627e\u56de\u5bc6\u7801",
                            null);
                }
            }
        });
    }

    /**
     * 把密保问题放入 Intent 并打开 BackQuestionActivity
     */
    private final void openQuestionActivity(String json) throws JSONException {
        // The view is cast to BackWayActivity to serve as the Intent's context, so this presenter
        // must be attached to that activity.
        Intent intent = new Intent((BackWayActivity) getView(), BackQuestionActivity.class);
        JSONArray array = new JSONObject(json).optJSONArray("data");
        if (array != null) {
            // Extras are numbered from 1: a data array of three objects yields question1,
            // question2 and question3, each holding that object's "question" string, or "" if the
            // key is absent. A missing "data" array opens the screen with no question extras.
            int end = array.length() + 1;
            for (int index = 1; index < end; index++) {
                String question = array.optJSONObject(index - 1).optString("question");
                intent.putExtra("question" + index, question);
            }
        }
        ((ListItemView) getView()).getActivityRes().startActivity(intent);
    }

    private final void requestCaptchaForWay(String telterenId) {
        HttpUtil.getCallback("https://account.example/api/v2/captcha?username=" + Uri.encode(telterenId), new NetCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                BackWayActPresenter.this.netCallback.onFailure(call, e);
            }

            // Unlike the question search, error replies are handled here after hiding the loading
            // view. Error 1006 still opens BackCaptchaActivity, and other codes show the parsed
            // server message.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BackWayActPresenter.this.hideLoading();
                ResponseBody body = response.body();
                String content = body.string();
                Logger.logVerbose("BackWayAct_requestCaptcha", "failure=>" + content);
                if (ResponseParser.parseMidErrorCode(content) == 1006) {
                    ((ListItemView) BackWayActPresenter.this.getView()).openActivity(BackCaptchaActivity.class);
                } else {
                    ActivityDialogController dialogController = (ListItemView) BackWayActPresenter.this.getView();
                    String message = ResponseParser.parseMidErrorMessage(content);
                    dialogController.showDialogOnUi(message, null);
                }
            }

            @Override
            public void onRedirect(Call call, Response response) throws IOException {
                // The body is read only for logging, and then the captcha screen opens the same
                // way as for error 1006.
                ResponseBody body = response.body();
                Logger.logVerbose("BackWayAct_requestCaptcha", "success=>" + body.string());
                BackWayActPresenter.this.hideLoading();
                ((ListItemView) BackWayActPresenter.this.getView()).openActivity(BackCaptchaActivity.class);
            }
        });
    }

    /**
     * 去验证码找回密码
     */
    public final void goToCaptcha() {
        // BackCaptchaActivityPresenter later reads the same "TelterenID" value, so the name must
        // stay in preferences.
        requestCaptchaForWay(getTelterenId());
    }

    /**
     * 去问题找回密码
     */
    public final void goToQuestions() {
        requestSecurityQuestions(getTelterenId());
    }

    public void initView() {
        ((ListItemView) getView()).onBackPressed2();
        // Passes 0 as the second title-bar argument, where the other recovery screens pass T00102.
        initTitleBar(R.string.T00227, 0);
        ((ListItemView) getView()).showFirstLabel(R.string.T00221);
        ((ListItemView) getView()).showSecondLabel(R.string.T00182);
    }
}
