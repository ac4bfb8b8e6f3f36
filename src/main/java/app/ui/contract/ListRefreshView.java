/*
 * Declares a RecyclerView-backed list set up by init, with a switch that turns loading on or off.
 */
package app.ui.contract;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.page.TitleBarView;

public interface ListRefreshView extends TitleBarView {
    void init();

    void setAdapter(RecyclerView.Adapter adapter);

    void setLayoutManager(RecyclerView.LayoutManager layoutManager);

    void setLoadingEnabled(boolean enabled);
}
