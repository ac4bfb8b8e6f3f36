/*
 * Draws a stroked circle centred in the view and inset by half the stroke width, so the ring stays
 * inside the view's bounds. The colour and stroke width come from XML attributes when the view is
 * built. setCircleColor changes the paint colour and requests a redraw.
 */
package com.telteren.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util.DensityUtils;

import com.telteren.R;

public class TouchPointView extends View {

    public TouchPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs, 0);
    }

    /**
     * Stays 0 when the attribute is absent, because only the attributes present in the XML are
     * visited.
     */
    private int circleColor;
    /**
     * Stays 0 when absent; a zero stroke width makes Paint draw a hairline.
     */
    private int strokeWidth;
    private static final int defaultStrokeWidth = DensityUtils.dpToPx(4);

    private Paint circlePaint;

    private void loadAttributes(AttributeSet attrs, int defStyle) {
        circlePaint = new Paint();
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.TouchPointStyle, defStyle, 0);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 0:
                    circleColor = a.getColor(attr,
                            getResources().getColor(R.color.telteren_blue));
                    break;
                case 1:
                    strokeWidth = a.getDimensionPixelOffset(attr, defaultStrokeWidth);
                    break;
            }
        }

        circlePaint.setColor(circleColor);
        circlePaint.setStrokeWidth(strokeWidth);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int xcenter = width >> 1;
        int ycenter = height >> 1;
        // (strokeWidth + 1) >> 1 is half the stroke, rounded up; a stroke of 5 in a 100x80 view
        // gives a radius of 40 - 3 = 37.
        float radius = Math.min(xcenter, ycenter) - ((strokeWidth + 1) >> 1);
        canvas.drawCircle(xcenter, ycenter, radius, circlePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The paint colour is updated too, because onDraw reads only the paint. postInvalidate may be
     * called from a non-UI thread.
     */
    public void setCircleColor(int color) {
        this.circleColor = color;
        circlePaint.setColor(circleColor);
        postInvalidate();
    }

}
