/*
 * A ScrollView with its scroll bars hidden. It reports size changes and each touch event it
 * consumes to one optional TouchRegionHandler. It never scrolls by itself to bring a child
 * rectangle into view. With no handler set, the only differences from a plain ScrollView are the
 * hidden bars and the lack of automatic scrolling.
 */
package com.telteren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import app.callback.TouchRegionHandler;

/**
 * ScrollView
 */

public class NoRespondScrollView extends ScrollView {

    private TouchRegionHandler sizeChangedListener;



    public NoRespondScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        disableScrollBars();
    }

    private void disableScrollBars() {
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (sizeChangedListener != null) {
            sizeChangedListener.onRegionChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean consume = super.onTouchEvent(ev);

        // Only events that the ScrollView consumed are forwarded, and super has already acted on
        // them by then.
        if (consume && sizeChangedListener != null) {
            sizeChangedListener.onTouchEvent	(ev);
        }
        return consume;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnSizeChangedListener(TouchRegionHandler listener) {
        this.sizeChangedListener = listener;
    }

    /**
     * Returning 0 means focus changes and child rectangle requests leave the scroll position where
     * it is.
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }
}
