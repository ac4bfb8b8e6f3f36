/*
 * Declares a screen set up by init that binds a RecyclerView adapter and layout manager and hands
 * out its RecyclerView.
 */
package app.ui.contract;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.page.TitleBarView;

public interface RecyclerOwnerView extends TitleBarView {
    void init();

    void setAdapter(RecyclerView.Adapter adapter);

    void setLayoutManager(RecyclerView.LayoutManager layoutManager);

    RecyclerView getRecyclerView();
}
