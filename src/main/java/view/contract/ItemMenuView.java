package view.contract;

import app.ui.page.ActivityDialogController;

/**
 * Contract for the registration-way menu. Pages can be opened plainly, with an int extra, or
 * with a string extra.
 */
public interface ItemMenuView extends ActivityDialogController {

    void showTitleRes(int resId);

    void startActivityOf(Class<?> targetClass);

    void startActivityWithIntExtra(Class<?> targetClass, String key, int value);

    void startActivityWithExtra(Class<?> targetClass, String key, String value);
}
