/*
 * Declares the operations for a notification list: RecyclerView binding, refreshing and progress
 * indicators, an empty state, an edit mode, loading more, and replacing one NotificationInfo at a
 * given position.
 */
package app.ui.contract;

import app.callback.DoneCallback;
import app.ui.page.TitleBarView;

import androidx.recyclerview.widget.RecyclerView;

import com.telteren.model.NotificationInfo;

public interface NotificationListView extends TitleBarView {
    int getItemCount();

    void clearList();

    /**
     * The filter is handed a DoneCallback, which the implementer can invoke once the filter step
     * finishes.
     */
    void showFilter(DoneCallback callback);

    RecyclerView getRecyclerView();

    void showEmptyState();

    void setRefreshing(boolean refreshing);

    void reload();

    void updateNotification(NotificationInfo info, int position);

    void init();

    void setAdapter(RecyclerView.Adapter adapter);

    void setLayoutManager(RecyclerView.LayoutManager manager);

    void showProgress();

    void hideProgress();

    void setEditMode(boolean editMode);

    void loadMore();
}
