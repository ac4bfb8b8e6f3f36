package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the cells of a grid of spanCount columns evenly: spacing between columns and between
 * rows. With includeEdge the outer edges get spacing too; without it (the default) the screen
 * supplies the edge space as list padding.
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpaceDecoration(int spanCount, int spacing) {
        this(spanCount, spacing, false);
    }

    public GridSpaceDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        setOffsets(outRect, parent.getChildAdapterPosition(view), spanCount, spacing, includeEdge);
    }

    /** The offsets of the cell at position in a grid of spanCount columns (see the class). */
    static void setOffsets(Rect outRect, int position, int spanCount, int spacing, boolean includeEdge) {
        if (position == RecyclerView.NO_POSITION || spanCount <= 0) {
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
