package sizing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Height rule of the CustomHeight* views: a view laid out with a fixed height (e.g. a 44dp row)
 * grows with the system font scale, so larger text is not clipped. Views with match_parent or
 * wrap_content heights keep their measured size.
 */
public class HeightHelper {
    private View view;
    private float fontScale = 1f;

    public void init(Context context, View view, AttributeSet attributeSet, int defStyle) {
        this.view = view;
        this.fontScale = context.getResources().getConfiguration().fontScale;
    }

    /**
     * Reads the font scale again, e.g. after a configuration change; the next measure uses it.
     */
    public void refresh() {
        this.fontScale = view.getResources().getConfiguration().fontScale;
        view.requestLayout();
    }

    /**
     * Returns {width, height} for the measured size.
     */
    public int[] measure(int measuredWidth, int measuredHeight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int height = measuredHeight;
        if (params != null && params.height > 0 && fontScale > 1f) {
            height = Math.max(measuredHeight, Math.round(params.height * fontScale));
        }
        return new int[]{measuredWidth, height};
    }
}
