/*
 * Drives a WebView OAuth login for a fixed production host, a fixed sandbox host, or a custom
 * host, choosing among login modes parsed from JSON. showLoginPage parses the modes,
 * showLoginModes builds one selectable button per mode, and loadUrl posts the authorize request
 * for the chosen mode while setting customUrl and, for custom hosts, a fresh expectedState.
 * shouldOverrideUrlLoading then catches the success redirect. On the fixed hosts it exchanges the
 * code for a token through requestProductionToken or requestSandboxToken. On a custom host it
 * checks the state and passes the redirect payload straight to finishLogin, which stores the token
 * and starts the post-login flow.
 */
package com.telteren.presenter.activitypresenter.difference;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.telteren.R;
import com.telteren.manager.AppConfig;
import com.telteren.manager.ConfigPreferences;
import com.telteren.model.CompanyLogin;
import com.telteren.presenter.activitypresenter.difference.interfaces.ISFLogin;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.List;

import app.localconfig.ResponseParser;
import app.net.callback.NetCallback;
import app.util.HttpUtil;
import app.util.Logger;
import app.util.StringUtil;
import app.util.ThreadUtils;

import java.nio.charset.StandardCharsets;
import org.json.JSONException;
import org.json.JSONObject;

import view.contract.LoadingView2;

import okhttp3.Response;
import okhttp3.Call;

public class DefaultSFLogin extends ISFLogin {
    /**
     * Index of the mode currently marked with the check mark; showLoginModes resets it to 0
     * because the first button starts checked.
     */
    private int selectedIndex;

    /**
     * Raw list of CompanyLogin.LoginRecord entries; button tags and selectedIndex are positions in
     * this list.
     */
    private List loginRecords;
    /**
     * True after loadUrl picked a custom host, which switches shouldOverrideUrlLoading to the
     * token-in-redirect path with a state check.
     */
    private boolean customUrl;
    private final SecureRandom stateRandom = new SecureRandom();
    /**
     * Random state sent with the custom-host request; null means no custom request is pending, so
     * any state check fails.
     */
    private String expectedState;

    public DefaultSFLogin(LoadingView2 iLoadingView2) {
        super(iLoadingView2);
    }

    /**
     * Takes everything after "success" plus one separator character, so
     * ".../success?code=ab%3D&x=1" becomes "code=ab%3D&x=1", and returns the decoded first code
     * value ("ab="), or null when no code key exists.
     */
    private String extractCode(String str) {
        Logger.logVerbose("DefaultSFLogin_getCode", "url=>" + str);
        String substring = str.substring(str.indexOf("success") + 8);
        Logger.logVerbose("DefaultSFLogin_getCode", "param=>" + substring);
        String[] split = substring.split("&");
        int i = 0;
        String str2 = null;
        while (i < split.length && str2 == null) {
            String[] split2 = split[i].split("=");
            if ("code".equals(split2[0])) {
                str2 = Uri.decode(split2[1]);
            }
            i++;
        }
        return str2;
    }

    /**
     * Returns true only if a state is pending and the first "state" key in the redirect query
     * matches it after decoding. The limit of 2 on split keeps any '=' inside the value.
     */
    private boolean hasExpectedState(String url) {
        if (expectedState == null) {
            return false;
        }
        String[] split = url.substring(url.indexOf("success") + 8).split("&");
        for (String part : split) {
            String[] pair = part.split("=", 2);
            if ("state".equals(pair[0]) && pair.length == 2) {
                return expectedState.equals(Uri.decode(pair[1]));
            }
        }
        return false;
    }

    /**
     * @param json login modes json
     */
    private void parseLoginWays(String json) {
        // An empty or missing list ends loading and shows nothing; a single mode ends loading but
        // is still shown as a button; with several modes loading is left running here.
        try {
            JSONObject jsonObject = new JSONObject(json);
            CompanyLogin companyLogin = ResponseParser.parseCompanyLogin(jsonObject);
            loginRecords = companyLogin.getList();
            if (loginRecords == null || loginRecords.size() == 0) {
                loginCallback.finishLoading();
                Logger.logVerbose("DefaultSFLogin_getLoginWay", "获取登陆方式为空");
                return;
            }
            if (loginRecords.size() == 1) {
                loginCallback.finishLoading();
            }
            showLoginModes();
        } catch (JSONException e) {
            loginCallback.finishLoading();
            Logger.logVerbose("DefaultSFLogin_getLoginWay", "json解析失败");
            e.printStackTrace();
        }
    }

    /**
     * Posts the code-exchange form without auth to the production token endpoint. Here onRedirect
     * counts as success and its body is the token JSON, while a plain onResponse body is shown as
     * a failure message.
     */
    final void requestProductionToken(final String param, final String url) {
        Logger.logVerbose("DefaultSFLogin_getTokenOfProduction", "do");
        HttpUtil.postFormNoAuth(url, StringUtil.parseEncodedQueryString(param), new NetCallback() {
            @Override
            public void onFailure(Call destory, IOException unused) {
                // report the network failure on the main thread
                final String message = String.valueOf(unused.getMessage());
                // IOException callbacks may arrive off the main thread, so the message is captured
                // first and shown via runOnUiThread.
                loginCallback.getActivityRes().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginCallback.showLoginFailure(message);
                    }
                });
            }

            @Override
            public void onResponse(Call destory, Response response) throws IOException {
                String body = response.body().string();
                Logger.logVerbose("DefaultSFLogin_getTokenOfProduction", "failure=>" + body);
                loginCallback.showLoginFailure(body);
            }

            @Override
            public void onRedirect(Call destory, Response response) throws IOException {
                String body = response.body().string();
                Logger.logVerbose("DefaultSFLogin_getTokenOfProduction", "success");
                finishLogin(body);
            }
        });
    }

    /**
     * Same exchange as requestProductionToken, aimed at the sandbox token endpoint, with the same
     * success and failure split between onRedirect and onResponse.
     */
    final void requestSandboxToken(final String param, final String url) {
        Logger.logVerbose("DefaultSFLogin_getTokenOfSandbox", "do");
        HttpUtil.postFormNoAuth(url, StringUtil.parseEncodedQueryString(param), new NetCallback() {
            @Override
            public void onFailure(Call destory, IOException unused) {
                // report the network failure on the main thread
                final String message = String.valueOf(unused.getMessage());
                loginCallback.getActivityRes().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginCallback.showLoginFailure(message);
                    }
                });
            }

            @Override
            public void onResponse(Call destory, Response response) throws IOException {
                String body = response.body().string();
                Logger.logVerbose("DefaultSFLogin_getTokenOfSandbox", "failure=>" + body);
                loginCallback.showLoginFailure(body);
            }

            @Override
            public void onRedirect(Call destory, Response response) throws IOException {
                String body = response.body().string();
                Logger.logVerbose("DefaultSFLogin_getTokenOfSandbox", "success");
                finishLogin(body);
            }
        });
    }

    /**
     * Adds one inflated button per record, tagged with its list index, and checks the first one.
     * The click handler expects the views returned by getLoginModeView to line up with
     * loginRecords by index.
     */
    private void showLoginModes() {
        selectedIndex = 0;
        for (int i = 0; i < loginRecords.size(); i++) {
            final CompanyLogin.LoginRecord loginRecord = (CompanyLogin.LoginRecord) loginRecords.get(i);
            //添加登陆方式的按钮
            View layoutView = View.inflate(loginCallback.getActivityRes(), R.layout.login_mode, null);
            final Button button = (Button) layoutView.findViewById(R.id.login_mode);
            button.setTag(Integer.valueOf(i));
            if (i == 0) {
                button.setText(loginRecord.getName() + "  √");
                button.setTextSize(15);
            } else {
                button.setText(loginRecord.getName());
                button.setTextSize(15);
            }
            button.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View view) {
                                  int modeCount = loginCallback.getLoginModeCount();
                                  for (int i = 0; i < modeCount; i++) {
                                      // The tag holds the index of the clicked button; every other
                                      // index gets its plain name back, clearing any old check
                                      // mark.
                                      int intValue = (Integer) button.getTag();
                                      final CompanyLogin.LoginRecord loginRecord = (CompanyLogin.LoginRecord) loginRecords.get(i);
                                      if (i != intValue) {
                                          View loginModeView = loginCallback.getLoginModeView(i);
                                          Button button1 = (Button) loginModeView.findViewById(R.id.login_mode);
                                          button1.setText(loginRecord.getName());
                                      } else {
                                          Logger.logVerbose("DefaultSFLogin_getData", "login mode=>" + i);
                                          // Reselecting the current mode only closes the list; the
                                          // page is reloaded only when the selection changes.
                                          if (selectedIndex != i) {
                                              button.setText(loginRecord.getName() + "  √");
                                              button.setTextSize(15);
                                              loadUrl(loginRecord.getUrl());
                                          }
                                          selectedIndex = i;
                                          loginCallback.dismissLoginModes();
                                      }
                                  }
                              }
                          }
            );
            loginCallback.addLoginModeView(layoutView);
        }
    }

    /**
     * Ends the spinner, lets ResponseParser store the token from the JSON, then hands control to
     * AppConfig for the post-login start.
     */
    final void finishLogin(String json) {
        loginCallback.hideLoading();
        ResponseParser.parseToken(json);
        AppConfig.getInstance().startAfterLogin(loginCallback.getActivityRes());
    }

    @Override
    public String getLoginUrl() {
        // Uses the first record, which matches the mode checked by default, and returns "" when no
        // modes were parsed.
        return (loginRecords == null || loginRecords.size() == 0) ? "" : ((CompanyLogin.LoginRecord) loginRecords.get(0)).getUrl();
    }

    @Override
    public boolean isLoginFinished() {
        return true;
    }

    @Override
    public void reset() {
        loginCallback.clearView();
    }

    @Override
    public void showLoginPage() {
        String info = loginCallback.getData();
        Logger.logVerbose("DefaultSFLogin_setRightShowWay", "data=>" + info);
        if (!StringUtil.isBlank(info)) {
            loginCallback.showLoading();
            parseLoginWays(info);
        } else {
            Logger.logVerbose("DefaultSFLogin_setRightShowWay", "没有登陆方式，webview无法加载");
        }
    }

    /**
     * Returning true stops the WebView from loading any URL other than the two success redirects.
     * On a redirect it returns false after starting the login work.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Logger.logVerbose("DefaultSFLogin_shouldOverride", "url=>" + url);
        if (url.startsWith("https://login.salesforce.com/services/oauth2/success")) {
            //生产环境
            if (customUrl) {
                // A missing or mismatched state drops the redirect without logging in. Clearing
                // expectedState afterwards makes each state usable once.
                if (!hasExpectedState(url)) {
                    Logger.logVerbose("DefaultSFLogin_shouldOverride", "state mismatch");
                    return true;
                }
                expectedState = null;
                // The custom request asks for a token response with the production success URI as
                // its redirect, so custom-host results arrive on this branch, and the decoded text
                // after "success" plus one character is passed to finishLogin.
                finishLogin(Uri.decode(url.substring(url.indexOf("success") + 8)));
            } else {
                // Builds the authorization-code exchange form; only the code is URL-encoded, since
                // it comes from the redirect.
                String param = "grant_type=authorization_code&" + "client_id=YOUR_PRODUCTION_CLIENT_ID&" + "redirect_uri=https://login.salesforce.com/services/oauth2/success&" + "client_secret=YOUR_PRODUCTION_CLIENT_SECRET&" + "code=" + Uri.encode(extractCode(url));
                loginCallback.showProgress();
                requestProductionToken(param, "https://login.salesforce.com/services/oauth2/token");
            }
        } else if (url.startsWith("https://test.salesforce.com/services/oauth2/success")) {
            //沙盒环境
            if (customUrl) {
                if (!hasExpectedState(url)) {
                    Logger.logVerbose("DefaultSFLogin_shouldOverride", "state mismatch");
                    return true;
                }
                expectedState = null;
                finishLogin(Uri.decode(url.substring(url.indexOf("success") + 8)));
            } else {
                String param = "grant_type=authorization_code&" + "client_id=YOUR_SANDBOX_CLIENT_ID&" + "redirect_uri=https://test.salesforce.com/services/oauth2/success&" + "client_secret=YOUR_SANDBOX_CLIENT_SECRET&" + "code=" + Uri.encode(extractCode(url));
                loginCallback.showProgress();
                requestSandboxToken(param, "https://test.salesforce.com/services/oauth2/token");
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void loadUrl(String url) {
        Logger.logVerbose("DefaultSFLogin", "webLoadUrl=>" + url);
        // Fixed hosts use the code flow with no state, and the login type is saved as true for
        // production and false for sandbox.
        if (url.startsWith("https://login.salesforce.com")) {
            customUrl = false;
            ConfigPreferences.getInstance().setLoginType(true);
            Logger.logVerbose("DefaultSFLogin_WebLoadUrl", "webLoadUrl=>production");
            loginCallback.loadUrlWithData("https://login.salesforce.com/services/oauth2/authorize",
                    ("response_type=code&client_id=" +
                            "YOUR_PRODUCTION_CLIENT_ID" +
                            "&redirect_uri=https://login.salesforce.com/services/oauth2/success&display=touch&locale=us").getBytes(StandardCharsets.UTF_8));
        } else if (url.startsWith("https://test.salesforce.com")) {
            customUrl = false;
            ConfigPreferences.getInstance().setLoginType(false);
            Logger.logVerbose("DefaultSFLogin_WebLoadUrl", "webLoadUrl=>sandbox");
            loginCallback.loadUrlWithData("https://test.salesforce.com/services/oauth2/authorize",
                    ("response_type=code&client_id=" +
                            "YOUR_SANDBOX_CLIENT_ID" +
                            "&redirect_uri=https://test.salesforce.com/services/oauth2/success&display=touch&locale=us").getBytes(StandardCharsets.UTF_8));
        } else {
            Logger.logVerbose("DefaultSFLogin_WebLoadUrl", "webLoadUrl=>CustomerManager");
            customUrl = true;
            // 130 random bits printed in base 32 give a state of up to 26 characters; it is
            // replaced on every custom load, so only the latest request can pass hasExpectedState.
            expectedState = new BigInteger(130, stateRandom).toString(32);
            loginCallback.loadUrlWithData(url + "/services/oauth2/authorize",
                    ("response_type=token&" +
                            "client_id=YOUR_PRODUCTION_CLIENT_ID&" +
                            "redirect_uri=https://login.salesforce.com/services/oauth2/success&" +
                            "state=" + expectedState).getBytes(StandardCharsets.UTF_8));
        }

    }
}
