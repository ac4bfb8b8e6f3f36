package view.contract;

import app.ui.page.ActivityDialogController;

/**
 * Screen contract for list items addressed by position.
 */
public interface ListItemView extends ActivityDialogController {

    void goPage(Class pageClass);

    void removeItem(int position);

    void setItemSelection(int position);
}
