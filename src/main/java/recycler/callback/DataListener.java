package recycler.callback;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.page.ActivityProvider;

/**
 * View side of a screen whose presenter builds its list: the presenter hands over the layout
 * manager, decoration, adapter and horizontal insets, and the screen applies them to its
 * RecyclerView.
 */
public interface DataListener extends ActivityProvider {

    void onStateChanged(RecyclerView.LayoutManager layoutManager);

    void onAdapterChanged(RecyclerView.ItemDecoration decoration);

    void onHolderBound(RecyclerView.Adapter adapter);

    void onRangeMoved(int left, int right);
}
