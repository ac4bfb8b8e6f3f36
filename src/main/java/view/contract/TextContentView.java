package view.contract;

import android.text.SpannableString;

import app.ui.page.ActivityDialogController;

/**
 * Screen contract for the activation code screen: text, code input and resend countdown.
 */
public interface TextContentView extends ActivityDialogController {

    String getEmail();

    void showSpannableText(SpannableString spannableString);

    void shakeEmailInput();

    void startResendCountdown();

    void openActivity(Class activityClass);
}
