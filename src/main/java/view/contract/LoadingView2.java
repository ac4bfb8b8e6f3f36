package view.contract;

import android.view.View;
import android.widget.LinearLayout;

import app.ui.page.ActivityProvider;

/**
 * The Salesforce / OAuth sign-in page (SFLoginFragment) as SFLoginActivityPresenter and the
 * ISFLogin flows drive it: the WebView and its history, the page-loading spinner, the login-mode
 * menu, the token-exchange cover and closing. getAuthId is the OAuth request (blank for the
 * default login), getAuthToken its callback name and getAuthUrl the JS API version. Extends
 * ActivityProvider rather than ActivityDialogController.
 */
public interface LoadingView2 extends ActivityProvider {

    void showProgress();

    void showPageLoading();

    void initWebView();

    String getData();

    void finishPage();

    LinearLayout getLoginModeView(int index);

    void addLoginModeView(View view);

    void hidePageLoading();

    void setTitle(String title);

    String getAuthId();

    void stopLoading();

    String getAuthUrl();

    String getAuthToken();

    void showLoginFailure(String response);

    void loadLoginUrl(String url);

    /**
     * Posts data (the OAuth authorize parameters) to url.
     */
    void loadUrlWithData(String url, byte[] data);

    boolean webViewCanGoBack();

    void webViewGoBack();

    void showLoading();

    int getLoginModeCount();

    void clearView();

    void hideLoading();

    void dismissLoginModes();

    void finishLoading();

    void showErrorMessage(int messageRes, View.OnClickListener listener);

    void showRequiredLogin();

    void initTitleBar();

    void closeLoginPage();
}
