/*
 * Declares a RecyclerView-backed list set up by init, with a loading switch and a title given as a
 * resource id.
 */
package app.ui.contract;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.page.TitleBarView;

public interface TitledListView extends TitleBarView {
    void init();

    void setAdapter(RecyclerView.Adapter adapter);

    void setLayoutManager(RecyclerView.LayoutManager layoutManager);

    void setLoadingEnabled(boolean enabled);

    @Override
    void setTitle(int resId);
}
