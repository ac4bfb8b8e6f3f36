/*
 * Declares the operations for a paged notification screen: counting and clearing selections,
 * moving between pages, expanding or collapsing all entries, scrolling to the end and updating a
 * single NotificationInfo.
 */
package app.ui.contract;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.page.TitleBarView;

import com.telteren.model.NotificationInfo;

public interface NotificationPageView extends TitleBarView {
    int getSelectedCount();

    void clearSelection();

    void showHint();

    void reload();

    /**
     * The position tells the implementer which entry the given NotificationInfo replaces.
     */
    void updateNotification(NotificationInfo info, int position);

    void setPageIndex(int index);

    void loadNextPage();

    void showProgress();

    void hideProgress();

    RecyclerView getRecyclerView();

    void expandAll();

    void collapseAll();

    void scrollToEnd();

    void loadMore();
}
