package view.contract;

import android.app.Activity;
import android.view.View;

/**
 * The loading screen (LoadingActivity) as LoadingActivityPresenter drives it: error text or dialog,
 * progress value and message, the progress view, the confirm dialog and the switch to home. Does
 * not extend ActivityDialogController. The activity is obtained through getActivity.
 */
public interface DialogView {

    Activity getActivity();

    void showErrorText(String message);

    void showErrorMessage(int messageRes, View.OnClickListener listener);

    void onProgressChanged(int progress);

    void goHome();

    void showLoadingMessage(String message);

    void showLoadingProgress();

    boolean isProgressVisible();

    void showConfirmDialog();
}
