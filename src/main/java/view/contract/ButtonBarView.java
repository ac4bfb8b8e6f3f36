package view.contract;

import android.text.SpannableString;
import android.text.method.MovementMethod;
import android.widget.ImageButton;

import app.ui.page.ActivityDialogController;

/**
 * Contract for a button bar with primary and secondary texts, a loading state and enable or
 * disable control.
 */
public interface ButtonBarView extends ActivityDialogController {

    void showLoading();

    String getSecondaryText();

    void resetButtons();

    void setMovementMethod(MovementMethod method);

    void hideButtons();

    /**
     * Unlike goPage, this also passes a numeric page id.
     */
    void goPageWithCode(Class pageClass, String pageName, int pageId);

    void showButtons();

    void hideLoading();

    void enableButtons();

    String getButtonId();

    void setButtonVisibility(int visibility);

    void setButtonText(int buttonTextRes);

    ImageButton getButton();

    void clickPrimary();

    void disableButtons();

    String getPrimaryText();

    String getTitleText();

    void setContentText(SpannableString text);

    String getContentText();

    void goPage(Class pageClass, String pageName);

    void refreshData();
}
