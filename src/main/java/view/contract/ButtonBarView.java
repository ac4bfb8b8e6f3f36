package view.contract;

import android.text.SpannableString;
import android.text.method.MovementMethod;
import android.widget.ImageButton;

import app.ui.page.ActivityDialogController;

/**
 * Contract for the registration form: name, e-mail or phone and password inputs, their shakes,
 * the password toggle, the agreement box and its text.
 */
public interface ButtonBarView extends ActivityDialogController {

    void showKeyboard();

    String getConfirmText();

    void clearInputs();

    void setMovementMethod(MovementMethod method);

    void hidePasswordField();

    /**
     * Unlike openLogin, this passes an int extra under the given key.
     */
    void startActivityWithIntExtra(Class<?> targetClass, String key, int value);

    void showPasswordField();

    void showPrivacyPolicy();

    void showFirstNameKeyboard();

    String getFirstNameText();

    void setFirstNameVisibility(int visibility);

    void setConfirmVisibility(int visibility);

    ImageButton getPrivacyButton();

    void showLastNameKeyboard();

    void showEmailKeyboard();

    String getPasswordText();

    String getLastNameText();

    void setPrivacyText(SpannableString text);

    String getEmailText();

    void openLogin(Class cls, String str);

    void showPasswordKeyboard();
}
