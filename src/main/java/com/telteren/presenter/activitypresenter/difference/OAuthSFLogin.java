/*
 * Runs a configurable OAuth login in a WebView and returns the result to a JavaScript callback in
 * the app's web fragment. showLoginPage must run first: it parses loginInfo from loginKey through
 * a primary or fallback parser selected via EventBus.runTask under taskKey, then builds
 * authParams. loadUrl appends those parameters to the authorize URL. shouldOverrideUrlLoading
 * detects the redirect URI and sends the full URL to the callback, and reset sends a user-cancel
 * result the same way.
 */
package com.telteren.presenter.activitypresenter.difference;

import android.net.Uri;
import android.webkit.WebView;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.fragment.WebViewFragment;
import com.telteren.manager.AppConfig;
import com.telteren.manager.ErrorMessages;
import com.telteren.manager.JsonResponse;
import com.telteren.manager.NotificationHelper;
import com.telteren.manager.ConfigPreferences;
import com.telteren.model.SFLoginInfo;
import com.telteren.presenter.activitypresenter.difference.interfaces.ISFLogin;

import event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import app.localconfig.ResponseParser;
import app.util.Logger;
import app.util.StringUtil;

import view.contract.LoadingView2;

public class OAuthSFLogin extends ISFLogin {
    private SFLoginInfo loginInfo;
    private String loginKey;
    private String callbackName;
    private String taskKey;
    private String authParams;

    public OAuthSFLogin(LoadingView2 iLoadingView2, String loginKey, String callbackName, String taskKey) {
        super(iLoadingView2);
        this.loginKey = loginKey;
        this.callbackName = callbackName;
        this.taskKey = taskKey;
    }

    /**
     * Produces {"status": true, "url": result}. If put fails, the error is only logged and the
     * partly filled object is still returned.
     */
    private JSONObject buildResultJson(String result) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", true);
            json.put("url", result);
        } catch (JSONException e) {
            Logger.logVerbose("OAuthSFLogin_getState", "json解析失败");
            e.printStackTrace();
        }
        return json;
    }

    private void goToCallback(String param, final WebView webView) {
        // A non-blank callbackName overrides the callback from loginInfo; with callbackName
        // "onLogin" and param "{...}" the script is "javascript:onLogin({...});".
        String js = "javascript:" + (StringUtil.isBlank(callbackName) ? loginInfo.getCallBack() : callbackName) + "(" + param + ");";
        Logger.logVerbose("OAuthSFLogin_goToCallback", "js=>" + js);
        ((HomeActivity) loginCallback.getActivityRes()).showFragment(WebViewFragment.class);
        ((HomeActivity) loginCallback.getActivityRes()).evaluateFragmentScript(js);
        if (!AppConfig.getInstance().hasAppPackage()) {
            NotificationHelper.updateNotificationState(loginCallback.getActivityRes(),
                    ConfigPreferences.getInstance().getInt2("MID_APP_ID"),
                    ConfigPreferences.getInstance().getString2("APP_NAME"),
                    1);
        }
        // Clearing history and loading about:blank drops the finished login page from the WebView
        // once the result has been handed over.
        webView.clearHistory();
        webView.loadUrl("about:blank");
        System.gc();
    }


    private void runJsCallback(String result) {
        // Unlike goToCallback, the script is evaluated before the fragment is shown, and the
        // WebView is left untouched.
        String parameter = "javascript:" + (StringUtil.isBlank(callbackName) ? loginInfo.getCallBack() : callbackName) + "(" + result + ");";
        ((HomeActivity) loginCallback.getActivityRes()).evaluateFragmentScript(parameter);
        ((HomeActivity) loginCallback.getActivityRes()).showFragment(WebViewFragment.class);
    }

    @Override
    public String getLoginUrl() {
        return loginInfo.getLoginUrl();
    }

    @Override
    public boolean isLoginFinished() {
        // Returns the required flag from loginInfo, so it throws if showLoginPage has not set
        // loginInfo.
        return loginInfo.isRequired();
    }

    @Override
    public void reset() {
        EventBus.runTask(taskKey, new EventBus.EventCallback() {

            @Override
            public void onPrimary() {
                // Both branches report a user cancellation to the callback, each in its own JSON
                // format.
                String jsonParameter = JsonResponse.buildStatusJson(false, "sampleapp", "USER_CANCEL", "User cancel.", "");
                runJsCallback(jsonParameter);
            }

            @Override
            public void onFallback() {
                String errorMessage = ErrorMessages.cancelledByUser();
                runJsCallback(errorMessage);
            }
        });
    }

    @Override
    public void showLoginPage() {
        EventBus.runTask(taskKey, new EventBus.EventCallback() {

            @Override
            public void onPrimary() {
                loginInfo = ResponseParser.parseSFLoginInfo(loginKey);
            }

            @Override
            public void onFallback() {
                loginInfo = ResponseParser.parseSFLoginInfoV2(loginKey);
            }
        });
        // loginInfo is read right after runTask returns, so this relies on a parse having set it
        // there; with no result, authParams stays unbuilt.
        if (loginInfo == null) {
            return;
        }
        if (loginInfo.isRequired()) {
            loginCallback.showRequiredLogin();
        }
        //网站登陆授权
        authParams = "response_type=" + loginInfo.getResponseType() + "&client_id=" + loginInfo.getClientID() + "&redirect_uri=" + Uri.encode(loginInfo.getRedirectUri()) + "&client_secret=" + loginInfo.getClientSecret();
        String scope = loginInfo.getScope();
        if (!StringUtil.isBlank(scope)) {
            authParams += "&scope=" + scope;
        } else {
            authParams += "&scope=";
        }
        String state = loginInfo.getState();
        if (!StringUtil.isBlank(state)) {
            authParams += "&state=" + state;
        }
        Logger.logVerbose("OAuthSFLogin_setRightShowWay", "do");
        loginCallback.finishLoading();
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
        Logger.logVerbose("OAuthSFLogin_shouldOverrideUrlLoading", "url=>" + url);
        // Any URL starting with the redirect URI counts as the result and is passed on whole,
        // including its query or fragment.
        if (url.startsWith(loginInfo.getRedirectUri())) {
            final JSONObject resultJson = buildResultJson(url);
            EventBus.runTask(taskKey, new EventBus.EventCallback() {

                @Override
                public void onPrimary() {
                    String jsonParameter = JsonResponse.buildObjectJson(true, "", "", "", resultJson);
                    goToCallback(jsonParameter, webView);
                }

                @Override
                public void onFallback() {
                    String jsonParameter = JsonResponse.wrapData(url);
                    goToCallback(jsonParameter, webView);
                }
            });
            return false;
        } else if (url.endsWith("error=invalid_grant&error_description=expired+authorization+code")) {
            loginCallback.showErrorMessage(R.string.T00085, null);
            loginCallback.stopLoading();
            loginCallback.closeLoginPage();
            return true;
        }
        return false;
    }

    @Override
    public void loadUrl(String code) {
        Logger.logVerbose("OAuthSFLogin_WebLoadUrl", "url=>" + code);
        if (code.contains("?")) {
            loginCallback.loadLoginUrl(code + "&" + authParams);
        } else {
            loginCallback.loadLoginUrl(code + "?" + authParams);
        }
    }
}
