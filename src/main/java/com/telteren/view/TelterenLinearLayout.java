/*
 * A skinnable LinearLayout that records the insets it receives and passes only the top and bottom
 * ones on to its default inset handling. It never consumes touch events itself.
 */
package com.telteren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import skin2.SkinnableLinearLayout;

public class TelterenLinearLayout extends SkinnableLinearLayout {

    private int[] savedInsets = new int[4];

    public TelterenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        // savedInsets gets left, top and right before the sides are cleared; its fourth slot is
        // never written.
        savedInsets[0] = insets.left;
        savedInsets[1] = insets.top;
        savedInsets[2] = insets.right;

        // As in TelterenFrameLayout, the sides are zeroed in the caller's Rect before super applies
        // it, so only top and bottom insets can become padding.
        insets.left = 0;
        insets.right = 0;

        // The caller's Rect keeps the zeroed sides after this returns.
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

        // Returning false sends touches that no child takes on to the parent.
        return false;
    }



    public interface OnSizeChangedListener {

    }
}
