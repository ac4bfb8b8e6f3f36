/*
 * Configures a two-button full-window dialog for an item shown by NotificationsFragment. The first
 * button calls onNotificationItemClick and the second resendNotification, each with the item's
 * position and NotificationInfo. It uses the same label resources as NotificationActionHandler2
 * and differs only in fragment type and target methods. The cast happens inside each click
 * listener, so a wrong fragment type fails only when a button is pressed.
 */
package notificationaction;

import android.view.View;

import com.telteren.R;
import com.telteren.fragment.BaseFragment;
import com.telteren.fragment.NotificationsFragment;
import com.telteren.model.NotificationInfo;
import com.telteren.view.FullWindowDialog;

import notificationbase.BaseNotificationActionHandler;

public class NotificationActionHandler3 extends BaseNotificationActionHandler {
    @Override
    public void bindFirstAction(final FullWindowDialog dialog, final BaseFragment fragment, final int position, final NotificationInfo notification) {
        dialog.setFirstButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NotificationsFragment) fragment).onNotificationItemClick(position, notification);
            }
        });
    }

    @Override
    public void setFirstLabel(FullWindowDialog dialog) {
        dialog.setFirstButtonText(R.string.T00496);
    }

    @Override
    public void setFirstIcon(FullWindowDialog dialog) {
        dialog.setFirstButtonVisibility(View.VISIBLE);
    }

    @Override
    public void setSecondLabel(FullWindowDialog dialog) {
        // Same label resource as the third button of NotificationActionHandler1.
        dialog.setSecondButtonText(R.string.T00411);
    }

    @Override
    public void setSecondIcon(FullWindowDialog dialog) {
        dialog.setSecondButtonVisibility(View.VISIBLE);
    }

    /**
     * No base implementation is called here; only this listener is attached.
     */
    @Override
    public void bindSecondAction(final FullWindowDialog dialog, final BaseFragment fragment, final int position, final NotificationInfo notification) {
        dialog.setSecondButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NotificationsFragment) fragment).resendNotification(position, notification);
            }
        });
    }
}
