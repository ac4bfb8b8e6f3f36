package view.contract;

import app.ui.page.ActivityDialogController;

/**
 * Screen contract for a detail page identified by getDetailId.
 */
public interface DetailView extends ActivityDialogController {

    void goPage(Class pageClass);

    void showLoading();

    String getDetailId();

    void hideLoading();

    void clearDetail();

    void refreshData();

    void hideDetail();
}
