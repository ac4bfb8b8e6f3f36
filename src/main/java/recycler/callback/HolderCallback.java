package recycler.callback;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.page.ActivityProvider;

/**
 * View side of a list screen whose presenter builds the list: the presenter hands over the layout
 * manager, asks for the item animator to be set (onRelease) and hands over the adapter, and the
 * screen applies them to its RecyclerView.
 */
public interface HolderCallback extends ActivityProvider {

    void onStateChanged(RecyclerView.LayoutManager layoutManager);

    void onRelease();

    void onHolderBound(RecyclerView.Adapter<?> adapter);
}
