package view.contract;

import android.text.SpannableString;

import app.ui.page.ActivityDialogController;

/**
 * Screen contract for the code entry screen: message text, code input and resend countdown.
 */
public interface ShareContentView extends ActivityDialogController {

    void shakeInput();

    void startResendCountdown();

    String getInputText();

    void openActivityWithCode(Class<?> activityClass, String code);

    void setMessageText(SpannableString text);
}
