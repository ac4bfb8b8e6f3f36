/*
 * Declares a paged RecyclerView list with calls to clear its items, hide a more indicator and
 * report a changed range.
 */
package app.ui.contract;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.page.TitleBarView;

public interface PagedListView extends TitleBarView {
    RecyclerView getRecyclerView();

    void hideMoreIndicator();

    void clearItems();

    void setAdapter(RecyclerView.Adapter<?> adapter);

    void setLayoutManager(RecyclerView.LayoutManager layoutManager);

    /**
     * The range is given as a start and a count rather than a start and an end.
     */
    void notifyRangeChanged(int start, int count);
}
