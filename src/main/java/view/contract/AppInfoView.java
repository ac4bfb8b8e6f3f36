package view.contract;

import com.telteren.model.AppInfo;

import app.ui.page.ActivityDialogController;

/**
 * Screen contract for an app identified by getAppId, filled in through setAppInfo.
 */
public interface AppInfoView extends ActivityDialogController {

    String getAppId();

    void setAppInfo(AppInfo info);

    void showLoading();

    void refreshData();

    void hideLoading();

    void showAppMessage(String message);
}
