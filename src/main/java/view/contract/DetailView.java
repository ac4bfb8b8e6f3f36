package view.contract;

import app.ui.page.ActivityDialogController;

/**
 * Screen contract for the new password screen: the password and confirm inputs and their
 * visibility toggles.
 */
public interface DetailView extends ActivityDialogController {

    void openActivity(Class activityClass);

    void showPassword();

    String getPassword();

    void hidePassword();

    void showConfirmPassword();

    void hideConfirmPassword();

    void shakeInput();
}
