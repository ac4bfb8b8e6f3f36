/*
 * Declares, with no behavior of its own, what an account settings screen must answer for. That
 * covers loading, empty, error and success states, the login state and the account identifiers,
 * the scroll position and a retry count. It extends TitleBarView, so an implementer must also
 * supply that interface's methods.
 */
package app.ui.contract;

import app.ui.page.TitleBarView;

public interface AccountSettingsView extends TitleBarView {
    void showError();

    void showSuccess();

    void dismissDialog();

    void onRetry();

    int getRetryCount();

    void openSettings();

    int getScrollPosition();

    void restartScreen();

    void logout();

    String getSavedToken();

    boolean isLoggedIn();

    void init();

    String getAccountName();

    void showLoading();

    void hideLoading();

    void refreshData();

    void reload();

    String getUserId();

    void clearData();

    void setNotifyEnabled(boolean enabled);

    void setScrollPosition(int position);

    void showEmpty();

    void hideEmpty();
}
