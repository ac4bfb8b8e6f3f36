package notificationbase;

import android.view.View;

import com.telteren.fragment.BaseFragment;
import com.telteren.model.NotificationInfo;
import com.telteren.view.FullWindowDialog;

import app.action.ActionHandler;

/**
 * Fills the dialog's three buttons in order, each with its label, icon (visibility) and action.
 * A button whose icon a subclass does not set is hidden, and one whose action it does not bind
 * only closes the dialog.
 */
public abstract class BaseNotificationActionHandler implements ActionHandler {

    @Override
    public void handle(FullWindowDialog dialog, BaseFragment fragment, int position, NotificationInfo notification) {
        setFirstLabel(dialog);
        setFirstIcon(dialog);
        bindFirstAction(dialog, fragment, position, notification);
        setSecondLabel(dialog);
        setSecondIcon(dialog);
        bindSecondAction(dialog, fragment, position, notification);
        setThirdLabel(dialog);
        setThirdIcon(dialog);
        bindThirdAction(dialog, fragment, position, notification);
    }

    public void setFirstLabel(FullWindowDialog dialog) {
    }

    public void setFirstIcon(FullWindowDialog dialog) {
        dialog.setFirstButtonVisibility(View.GONE);
    }

    public void bindFirstAction(FullWindowDialog dialog, BaseFragment fragment, int position, NotificationInfo notification) {
        dialog.setFirstButtonListener(null);
    }

    public void setSecondLabel(FullWindowDialog dialog) {
    }

    public void setSecondIcon(FullWindowDialog dialog) {
        dialog.setSecondButtonVisibility(View.GONE);
    }

    public void bindSecondAction(FullWindowDialog dialog, BaseFragment fragment, int position, NotificationInfo notification) {
        dialog.setSecondButtonListener(null);
    }

    public void setThirdLabel(FullWindowDialog dialog) {
    }

    public void setThirdIcon(FullWindowDialog dialog) {
        dialog.setThirdButtonVisibility(View.GONE);
    }

    public void bindThirdAction(FullWindowDialog dialog, BaseFragment fragment, int position, NotificationInfo notification) {
        dialog.setThirdButtonListener(null);
    }
}
