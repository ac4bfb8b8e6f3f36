package view.contract;

import app.ui.page.ActivityDialogController;

/**
 * Screen contract for the two labelled way buttons.
 */
public interface ListItemView extends ActivityDialogController {

    void openActivity(Class<?> activityClass);

    void showFirstLabel(int res);

    void showSecondLabel(int res);
}
