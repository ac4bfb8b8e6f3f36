/*
 * Declares a RecyclerView-backed list that is set up with init and can mark one entry by index
 * through setHighlight.
 */
package app.ui.contract;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.page.TitleBarView;

public interface HighlightListView extends TitleBarView {
    void setHighlight(int index);

    void init();

    void setAdapter(RecyclerView.Adapter adapter);

    void setLayoutManager(RecyclerView.LayoutManager layoutManager);
}
