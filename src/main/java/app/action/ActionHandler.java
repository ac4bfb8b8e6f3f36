package app.action;

import com.telteren.fragment.BaseFragment;
import com.telteren.model.NotificationInfo;
import com.telteren.view.FullWindowDialog;

/**
 * Fills the buttons of the notification detail dialog for the page that opened it; position is the
 * notification's row in that page's list.
 */
public interface ActionHandler {

    void handle(FullWindowDialog dialog, BaseFragment fragment, int position, NotificationInfo notification);
}
