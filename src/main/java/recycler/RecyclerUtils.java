package recycler;

import android.os.Parcelable;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Helpers for the settings lists.
 */
public abstract class RecyclerUtils {

    /**
     * Makes the list create and bind all its rows anew, e.g. after a configuration (theme) change,
     * so inflated colours are read again; the scroll position is kept.
     */
    public static void refresh(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        Parcelable state = layoutManager != null ? layoutManager.onSaveInstanceState() : null;
        recyclerView.setAdapter(null);
        recyclerView.getRecycledViewPool().clear();
        recyclerView.setAdapter(adapter);
        if (state != null) {
            layoutManager.onRestoreInstanceState(state);
        }
    }
}
