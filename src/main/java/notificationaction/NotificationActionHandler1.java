/*
 * Configures a three-button full-window dialog for an item shown by HistoryNotificationFragment.
 * The label and icon setters give each button a text resource and make it visible. The bind
 * methods attach click listeners that pass the item's position and NotificationInfo back to the
 * fragment: the first button calls replaceNotification, the second updateNotification and the
 * third removeNotification. Each listener casts the fragment to HistoryNotificationFragment only
 * when clicked, so a dialog opened from another fragment type fails at click time with
 * ClassCastException.
 */
package notificationaction;

import android.view.View;

import com.telteren.R;
import com.telteren.fragment.BaseFragment;
import com.telteren.fragment.HistoryNotificationFragment;
import com.telteren.model.NotificationInfo;
import com.telteren.view.FullWindowDialog;

import notificationbase.BaseNotificationActionHandler;

public class NotificationActionHandler1 extends BaseNotificationActionHandler {
    @Override
    public void bindFirstAction(final FullWindowDialog dialog, final BaseFragment fragment, final int position, final NotificationInfo notification) {
        dialog.setFirstButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HistoryNotificationFragment) fragment).replaceNotification(position, notification);
            }
        });
    }

    @Override
    public void setFirstLabel(FullWindowDialog dialog) {
        dialog.setFirstButtonText(R.string.T00446);
    }

    /**
     * Only makes the first button visible; no icon resource is set here.
     */
    @Override
    public void setFirstIcon(FullWindowDialog dialog) {
        dialog.setFirstButtonVisibility(View.VISIBLE);
    }

    @Override
    public void setSecondLabel(FullWindowDialog dialog) {
        dialog.setSecondButtonText(R.string.T00484);
    }

    @Override
    public void setSecondIcon(FullWindowDialog dialog) {
        dialog.setSecondButtonVisibility(View.VISIBLE);
    }

    @Override
    public void bindSecondAction(final FullWindowDialog dialog, final BaseFragment fragment, final int position, final NotificationInfo notification) {
        // Unlike the first and third bindings, this one runs the base implementation before
        // installing its own listener.
        super.bindSecondAction(dialog, fragment, position, notification);

        dialog.setSecondButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HistoryNotificationFragment) fragment).updateNotification(position, notification);
            }
        });
    }


    @Override
    public void bindThirdAction(final FullWindowDialog dialog, final BaseFragment fragment, final int position, final NotificationInfo notification) {
        dialog.setThirdButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HistoryNotificationFragment) fragment).removeNotification(position, notification);
            }
        });
    }

    @Override
    public void setThirdLabel(FullWindowDialog dialog) {
        // Same text resource as the second button in NotificationActionHandler2 and
        // NotificationActionHandler3.
        dialog.setThirdButtonText(R.string.T00411);
    }

    @Override
    public void setThirdIcon(FullWindowDialog dialog) {
        dialog.setThirdButtonVisibility(View.VISIBLE);
    }
}
