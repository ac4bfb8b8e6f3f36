package decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the cells of a GridLayoutManager list: spacing between columns and between rows, none on
 * the outer edges. With a colour set (Builder.setColorRes) the gaps are painted in that colour, so
 * they show as grid lines.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final Paint paint;

    public GridSpacingDecoration(Builder builder) {
        this.spacing = builder.spacing;
        if (builder.colorRes != 0) {
            paint = new Paint();
            paint.setColor(ContextCompat.getColor(builder.context, builder.colorRes));
        } else {
            paint = null;
        }
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            return ((GridLayoutManager) manager).getSpanCount();
        }
        return 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridSpaceDecoration.setOffsets(outRect, parent.getChildAdapterPosition(view), spanCount(parent), spacing, false);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (paint == null || spacing <= 0) {
            return;
        }
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            getItemOffsets(offsets, child, parent, state);
            int left = child.getLeft();
            int top = child.getTop();
            int right = child.getRight();
            int bottom = child.getBottom();
            if (offsets.left > 0) {
                canvas.drawRect(left - offsets.left, top - offsets.top, left, bottom, paint);
            }
            if (offsets.right > 0) {
                canvas.drawRect(right, top - offsets.top, right + offsets.right, bottom, paint);
            }
            if (offsets.top > 0) {
                canvas.drawRect(left - offsets.left, top - offsets.top, right + offsets.right, top, paint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int spacing;
        private int colorRes;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setSpacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Builder setColorRes(int colorRes) {
            this.colorRes = colorRes;
            return this;
        }
    }
}
