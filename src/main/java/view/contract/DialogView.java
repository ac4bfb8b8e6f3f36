package view.contract;

import android.app.Activity;
import android.view.View;

/**
 * Does not extend ActivityDialogController. The activity is obtained through getActivity.
 */
public interface DialogView {

    Activity getActivity();

    void setDialogTitle(String title);

    void showErrorMessage(int messageRes, View.OnClickListener listener);

    void setDialogMessage(int messageId);

    void dismissDialog();

    void setDialogButton(String text);

    void showDialog();

    boolean isDialogShowing();

    void hideDialog();
}
