/*
 * A skinnable RelativeLayout that handles insets and touches like the frame and linear variants.
 * Side insets are recorded, then cleared so that only top and bottom can become padding, and
 * touches are never consumed here.
 */
package com.telteren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.telteren.skinsprite.view.SkinnableRelativeLayout;

public class TelterenRelativeLayout extends SkinnableRelativeLayout {

    private int[] savedInsets = new int[4];

    public TelterenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        // Left, top and right go into the first three slots, and the bottom slot stays 0.
        savedInsets[0] = insets.left;
        savedInsets[1] = insets.top;
        savedInsets[2] = insets.right;

        insets.left = 0;
        insets.right = 0;

        return super.fitSystemWindows(insets);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Touches that no child claims go up to the parent instead of stopping here.
        return false;
    }



    public interface OnSizeChangedListener {

    }
}
