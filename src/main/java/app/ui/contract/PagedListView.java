package app.ui.contract;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.page.TitleBarView;

public interface PagedListView extends TitleBarView {
    RecyclerView getRecyclerView();

    void hideMoreIndicator();

    void clearItems();

    void setAdapter(RecyclerView.h_2 adapter);

    void setLayoutManager(RecyclerView.p_2 layoutManager);

    /**
     * The range is a start index plus an item count, not an end index.
     */
    void notifyRangeChanged(int start, int count);
}
