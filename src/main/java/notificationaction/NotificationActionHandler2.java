/*
 * Configures a two-button full-window dialog for an item shown by SnoozedNotificationFragment. The
 * first button calls onItemAction and the second onItemSelected, each with the item's position and
 * NotificationInfo. Both labels come from string resources, and both buttons are made visible. The
 * fragment is cast only inside the click listeners, so passing another fragment type fails at
 * click time with ClassCastException rather than when binding.
 */
package notificationaction;

import android.view.View;

import com.telteren.R;
import com.telteren.fragment.BaseFragment;
import com.telteren.fragment.SnoozedNotificationFragment;
import com.telteren.model.NotificationInfo;
import com.telteren.view.FullWindowDialog;

import notificationbase.BaseNotificationActionHandler;

public class NotificationActionHandler2 extends BaseNotificationActionHandler {
    @Override
    public void bindFirstAction(final FullWindowDialog dialog, final BaseFragment fragment, final int position, final NotificationInfo notification) {
        dialog.setFirstButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SnoozedNotificationFragment) fragment).onItemAction(position, notification);
            }
        });
    }

    @Override
    public void setFirstLabel(FullWindowDialog dialog) {
        // Same label resource as the first button in NotificationActionHandler3.
        dialog.setFirstButtonText(R.string.T00496);
    }

    @Override
    public void setFirstIcon(FullWindowDialog dialog) {
        dialog.setFirstButtonVisibility(View.VISIBLE);
    }

    @Override
    public void setSecondLabel(FullWindowDialog dialog) {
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
                ((SnoozedNotificationFragment) fragment).onItemSelected(position, notification);
            }
        });
    }
}
