package view.contract;

import com.telteren.model.AppInfo;

import app.ui.page.ActivityDialogController;

/**
 * Screen contract for setting the password of a QR-created ID and opening its app.
 */
public interface AppInfoView extends ActivityDialogController {

    String getPasswordText();

    void showAppInfo(AppInfo appInfo);

    void showKeyboard();

    void showPasswordField();

    void hidePasswordField();

    void showDescription(String str);
}
