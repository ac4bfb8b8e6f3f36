package view.contract;

import app.ui.page.ActivityDialogController;

/**
 * Screen contract for a profile identified by getProfileId.
 */
public interface ProfileView extends ActivityDialogController {

    void goPage(Class pageClass);

    String getProfileId();

    void refreshProfile();
}
