/*
 * A FrameLayout that clips its children to a rounded rectangle the size of the view. The corner
 * radius is kept in dp and converted to pixels on every draw.
 */
package com.telteren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * @Descrition 圆角FrameLayout
 */
public class RadiusFrameLayout extends FrameLayout {

    private int radius = 10; // 圆角的半径，单位dp

    public RadiusFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int dpToPx(Context context, int dp) {
        int px = (int)(dp * (float)context.getResources().getDisplayMetrics().density + 0.5F);
        return px;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Path path = new Path();
        RectF rectF = new RectF();
        rectF.set(0.0F, 0.0F, (float)this.getWidth(), (float)this.getHeight());
        path.addRoundRect(rectF, (float)this.dpToPx(this.getContext(), this.radius), (float)this.dpToPx(this.getContext(), this.radius), Path.Direction.CW);
        // Clipping here limits only the children; the layout's own background is drawn earlier and
        // keeps square corners. At density 3, the default 10 dp becomes 30 px.
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        this.invalidate();
    }
}
