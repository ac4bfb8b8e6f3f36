package scroll;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scrolling helpers for lists.
 */
public abstract class ScrollHelper {

    /**
     * Smoothly scrolls the list back to its first row.
     */
    public static void scrollToTop(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && adapter.getItemCount() > 0) {
            recyclerView.smoothScrollToPosition(0);
        }
    }
}
