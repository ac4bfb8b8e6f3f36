package view.contract;

import android.text.SpannableString;

import app.ui.page.ActivityDialogController;

/**
 * Screen contract for showing share options and the text to be shared.
 */
public interface ShareContentView extends ActivityDialogController {

    void showShareOptions();

    void hideShareOptions();

    String getShareText();

    void goPage(Class pageClass, String url);

    void setContentText(SpannableString text);
}
