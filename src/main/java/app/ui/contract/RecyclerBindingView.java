/*
 * Declares only RecyclerView binding, an adapter and a layout manager, on top of TitleBarView.
 */
package app.ui.contract;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.page.TitleBarView;

public interface RecyclerBindingView extends TitleBarView {
    void setAdapter(RecyclerView.Adapter adapter);

    void setLayoutManager(RecyclerView.LayoutManager layoutManager);
}
