package view.contract;

import app.ui.page.ActivityDialogController;

/**
 * Menu contract. Pages can be opened plainly, with a request code, or with extra string
 * parameters.
 */
public interface ItemMenuView extends ActivityDialogController {

    void showMenuAt(int position);

    void openMenuPage(Class pageClass);

    void goPageWithCode(Class pageClass, String url, int requestCode);

    void goPageWithParams(Class pageClass, String items, String customData);
}
