/*
 * Keeps one shared holder for a single loading dialog and a single confirmation dialog.
 * getInstance builds that holder lazily under a class lock with a second null check. Each show
 * method creates and shows a new dialog only when its stored one is null or no longer showing.
 * dismissProgressDialog closes the loading dialog and clears its field so the next show builds a
 * fresh one.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import com.telteren.view.LoadingDialog;
import com.telteren.view.SnoozeToastDialog;

public class DialogController {

    public static DialogController instance;
    private LoadingDialog progressDialog;
    private SnoozeToastDialog confirmDialog;

    public static DialogController getInstance() {
        if (instance == null) {
            synchronized (DialogController.class) {
                if (instance == null) {
                    instance = new DialogController();
                }
            }
        }
        return instance;
    }

    private DialogController() {

    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showConfirmDialog(Context context, String text, String buttonText, View.OnClickListener clickListener) {
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = new SnoozeToastDialog(context, text, buttonText, clickListener);
            confirmDialog.show();
        }
    }

    public void showProgressDialog(Context context) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new LoadingDialog(context);
            progressDialog.show();
        }
    }
}
