package view.contract;

import app.ui.page.ActivityDialogController;

/**
 * Screen contract for the single ID input of the forgot-password start screen.
 */
public interface ProfileView extends ActivityDialogController {

    void openActivity(Class<?> activityClass);

    String getInputText();

    void shakeInput();
}
