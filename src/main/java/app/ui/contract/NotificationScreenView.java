/*
 * Declares the operations for a notification screen. It takes two callback types, a DoneCallback
 * for the filter and a FinishCallback as its listener, and sets counts, indexes and the empty,
 * error, refreshing and loading states, along with updating one NotificationInfo.
 */
package app.ui.contract;

import app.callback.DoneCallback;
import app.callback.FinishCallback;
import app.ui.page.TitleBarView;

import androidx.recyclerview.widget.RecyclerView;

import com.telteren.model.NotificationInfo;

public interface NotificationScreenView extends TitleBarView {
    void clearAll();

    void setFilter(DoneCallback callback);

    RecyclerView getRecyclerView();

    void setListener(FinishCallback callback);

    void setRefreshing(boolean refreshing);

    void setSelectedIndex(int index);

    void setItemCount(int count);

    void setEmptyVisible(boolean visible);

    void setErrorVisible(boolean visible);

    void init();

    void refresh();

    /**
     * This update takes two ints named with and height, not a list position.
     */
    void updateNotificationAt(NotificationInfo info, int with, int height);

    void setLoadingEnabled(boolean enabled);

    void setPosition(int index);

    void loadMore();
}
