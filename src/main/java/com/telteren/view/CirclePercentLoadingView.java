/*
 * Draws a percentage in the middle of a dial of 36 tick marks. A base-coloured ring is drawn
 * first, then one progress-coloured tick for each full 10 degrees of progress. The percent comes
 * from XML, setPercent, or animateProgress. animateProgress starts a background thread that adds
 * one per step while the view is visible, until it reaches 100, and requests redraws with
 * postInvalidate. Detaching the view from the window interrupts the most recent such thread.
 */
package com.telteren.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.telteren.R;
import app.util.DensityUtils;

public class CirclePercentLoadingView extends View {

    private int percent;
    private Paint tickPaint;
    private Paint textPaint;
    /**
     * The text size and tick length are converted from dp once, when the class loads.
     */
    private static final int textSizePx = DensityUtils.dpToPx(17);

    private static final int tickLength = DensityUtils.dpToPx(9);
    private int baseColor;
    private int progressColor;
    /**
     * Only the thread from the latest animateProgress call is kept.
     */
    private Thread progressThread;

    public CirclePercentLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initFromAttributes(attrs, 0);
    }

    private void initFromAttributes(AttributeSet attrs, int defStyle) {

        // Attributes are read by index: 0 base colour, 1 percent, 2 progress colour, 3 text
        // colour. The indices must match the order in R.styleable.CirclePercentLoadingView.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CirclePercentLoadingView, defStyle, 0);
        percent = a.getInt(1, 0);
        baseColor = a.getColor(0, Color.GRAY);
        progressColor = a.getColor(2, Color.GREEN);
        int textColor = a.getColor(3, Color.RED);

        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setFilterBitmap(true);
        // The stroke width is 8 raw pixels and is not scaled by density.
        tickPaint.setStrokeWidth(8);

        textPaint = new Paint();
        textPaint.setTextSize(textSizePx);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
    }


    public void animateProgress(final int speed) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The last pass starts at 99 and ends at 100. While the view is not visible, the
                // loop keeps sleeping without advancing, so progress resumes when it becomes
                // visible again.
                while (percent <= 99) {
                    if (getVisibility() == View.VISIBLE) {
                        percent++;
                        postInvalidate();
                    }

                    try {
                        // speed is in tens of milliseconds. For example, speed 5 sleeps 50 ms per
                        // step, so 0 to 100 takes about 5 s of visible time.
                        Thread.sleep(speed * 10);
                    } catch (InterruptedException e) {
                        // The interrupt flag is restored and the thread exits, which ends the
                        // animation when the view is detached.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        });
        thread.start();
        progressThread = thread;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (progressThread != null) {
            progressThread.interrupt();
            progressThread = null;
        }
    }

    public int getPercent() {
        return percent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int centerX = width / 2;
        int centerY = height / 2;

        float textWidth = textPaint.measureText(percent + "%");
        // The baseline sits half a text size below the centre, which roughly centres the digits
        // vertically.
        canvas.drawText(percent + "%", centerX - textWidth / 2, centerY + textPaint.getTextSize() / 2, textPaint);

        //绘制底部无色彩表盘
        tickPaint.setColor(baseColor);
        canvas.save();
        // After the translate, the origin is the top centre. Each 10-degree rotation pivots about
        // the view's centre, so 36 ticks close the circle, each pointing inward from the top edge.
        canvas.translate(centerX, 0);
        for (int i = 0; i < 36; i++) {
            canvas.drawLine(0, 0, 0, tickLength, tickPaint);
            canvas.rotate(10, 0, centerY);
        }
        canvas.restore();

        //绘制底部可自定义色彩表盘
        float count = percent / 100f * 360 / 10;
        tickPaint.setColor(progressColor);
        canvas.save();
        canvas.translate(centerX, 0);
        for (int i = 0; i < Math.floor(count); i++) {
            canvas.drawLine(0, 0, 0, tickLength, tickPaint);
            canvas.rotate(10, 0, centerY);
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The value is not clamped: the text shows any int, and values above 100 redraw ticks over the
     * full ring.
     */
    public void setPercent(int percent) {
        this.percent = percent;
        postInvalidate();
    }
}
