package view.contract;

import app.ui.page.ActivityDialogController;

/**
 * Contract for the sign-in screen: the ID and password inputs, their shakes, the password state
 * icon, the login button text and the pages it opens.
 */
public interface CommentView extends ActivityDialogController {

    void openHome();

    void showErrorAndFinish();

    void showLoginText(int resId);

    String getTelterenId();

    void showPasswordState();

    void openVerify(String mid);

    void hidePasswordState();

    void shakeIdInput();

    void shakePasswordInput();

    void openPage(Class cls);

    String getPassword();
}
