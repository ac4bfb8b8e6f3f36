package view.contract;

import android.text.SpannableString;

import app.ui.page.ActivityDialogController;

/**
 * Screen contract for showing and hiding a single text.
 */
public interface TextContentView extends ActivityDialogController {

    String getText();

    void setContentText(SpannableString text);

    void showText();

    void hideText();

    void goPage(Class pageClass);
}
