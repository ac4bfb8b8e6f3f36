/*
 * Scrolls a RecyclerView so that a chosen adapter position lines up with the list's top edge. A
 * target already on screen is aligned by scrolling its child's top offset in pixels, and a target
 * above is brought in with a position scroll. A target below is first scrolled into view and then
 * aligned in a second pass. That second pass runs from the scroll listener that
 * scrollToPositionWithListener installs, working through the shared pendingScroll and
 * targetPosition fields.
 */
package app.navigation;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerScroller {

    /**
     * Set when a target lay below the visible items and still needs its aligning pass; the
     * listener clears it before each retry.
     */
    private boolean pendingScroll;
    private int targetPosition;
    private RecyclerView recyclerView;
    private RecyclerView.OnScrollListener scrollListener;

    public RecyclerScroller(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    private void scrollToPositionInternal(int position, boolean smooth) {
        // The layout positions of the first and last attached children bound what is on screen
        // now.
        int firstVisibleItemPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastVisibleChildPosition = recyclerView.getChildLayoutPosition
                (recyclerView.getChildAt(recyclerView.getChildCount() - 1));

        if (position < firstVisibleItemPosition) {
            if (smooth) {
                recyclerView.smoothScrollToPosition(position);
            } else {
                recyclerView.scrollToPosition(position);
            }
        } else if (position <= lastVisibleChildPosition) {
            // For example, with children at positions 10 through 15 and target 12, the index is 2.
            // Scrolling by that child's top then moves it to the top edge.
            int targetIndex = position - firstVisibleItemPosition;
            if (targetIndex >= 0 && targetIndex < recyclerView.getChildCount()) {
                int topOffset = recyclerView.getChildAt(targetIndex).getTop();
                if (smooth) {
                    recyclerView.smoothScrollBy(0, topOffset);
                } else {
                    recyclerView.scrollBy(0, topOffset);
                }
            }
        } else {
            if (smooth) {
                recyclerView.smoothScrollToPosition(position);
            } else {
                recyclerView.scrollToPosition(position);
            }

            // The target is below the visible items; finish the move once scrolling settles
            targetPosition = position;
            pendingScroll = true;
        }
    }

    public void scrollToPosition(int position) {
        // Always smooth, and it installs the listener even when no second pass is needed; in that
        // case the listener removes itself on its first callback.
        scrollToPositionWithListener(position, true);
    }

    public void scrollToPositionWithListener(final int position, final boolean smooth) {
        scrollToPositionInternal(position, smooth);
        // The deferred pass runs on the first scroll callback or state change to 0, whichever
        // comes first; targetPosition is shared, so a newer call replaces a pending target. The
        // listener removes itself once nothing is pending.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is the idle scroll state, so this retry waits until scrolling has stopped.
                if (pendingScroll && newState == 0) {
                    pendingScroll = false;
                    scrollToPositionInternal(targetPosition, smooth);
                }
                if (!pendingScroll) {
                    recyclerView.removeOnScrollListener(this);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With smooth scrolling, the first callback can arrive while the target is still
                // below the visible items. The retry then sets pendingScroll again, the listener
                // stays registered, and it tries once more on the next callback.
                if (pendingScroll) {
                    pendingScroll = false;
                    scrollToPositionInternal(targetPosition, smooth);
                }
                if (!pendingScroll) {
                    recyclerView.removeOnScrollListener(this);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }
}
