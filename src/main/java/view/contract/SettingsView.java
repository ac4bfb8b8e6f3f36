package view.contract;

import app.ui.page.ActivityDialogController;

/**
 * Screen contract for reading and writing a single settings key and value.
 */
public interface SettingsView extends ActivityDialogController {

    String getSettingsKey();

    String getSettingsValue();

    void showSettingsMessage(String message);

    void resetSettings();

    void clearSettings();

    void goPage(Class pageClass, String url);

    void setSettingsValue(String value);
}
