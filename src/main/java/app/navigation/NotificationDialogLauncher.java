/*
 * Shows a notification dialog over the home activity with its background blurred, passing info,
 * index, canceler and type straight to DialogManager. The blur is applied before the dialog is
 * requested and is removed only from the dialog's dismiss callback.
 */
package app.navigation;

import com.telteren.activity.HomeActivity;
import com.telteren.fragment.BaseFragment;
import com.telteren.manager.DialogManager;
import com.telteren.model.NotificationInfo;
import com.telteren.view.FullWindowDialog;

public abstract class NotificationDialogLauncher {

    public static void show(HomeActivity activity, NotificationInfo info, int index,
            BaseFragment notificationCanceler, int notificationType) {

        activity.applyBlurBackground();
        DialogManager.getInstance().showNotificationDialog(activity, info, index,
                notificationCanceler, notificationType, new FullWindowDialog.DismissCallback() {
                    @Override
                    public void dismiss() {
                        activity.removeBlurBackground();
                    }
                });
    }

}
