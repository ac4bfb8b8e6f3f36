/*
 * Draws a fixed-size upgrade progress bar: a rounded outlined track with a rounded filled bar
 * inside it. The bar's right edge scales with the stored fraction. The size is computed once from
 * screen density in the constructor, and onMeasure reports it regardless of the parent's
 * constraints. setProgress takes a 0–100 value, stores it as a fraction and schedules a redraw
 * through postInvalidate.
 */
package com.telteren.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util.Logger;

@SuppressLint("DrawAllocation")
public class AppUpgrateProgressView extends View{
    private Paint borderPaint, progressPaint;
    private int viewWidth, viewHeight;
    private float progress;
    private float scale;

    public AppUpgrateProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int width = getResources().getDisplayMetrics().widthPixels;
        float density = getResources().getDisplayMetrics().density;
        Logger.logVerbose("sssss", "" + width);
        // scale maps a 448-unit design width onto 252 dp. With density 2, scale is 1.125, the
        // width is 504 px and the height is 45 px.
        scale = 252f * density / 448f;
        viewHeight = (int) (scale * 40f);
        viewWidth = (int) (scale * 448f);
        Logger.logVerbose("s", viewHeight +":" + viewWidth);
        borderPaint = new Paint();
        progressPaint = new Paint();
        progressPaint.setColor(0xFF2A95FF);
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(0xFF185999);
        borderPaint.setStrokeWidth(1.0f);
        // The STROKE style set last overrides the earlier FILL, so the track is a 1 px outline.
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF bgRect = new RectF(0 * scale, 2f, viewWidth, scale * 26);
        // The right edge is the inner width times the fraction. For example, progress 50 with
        // scale 1.125 gives (504 − 4.5) × 0.5 = 249.75 px.
        RectF progressRect = new RectF(scale * 4, scale * 5, (viewWidth - 4 * scale) * progress,
                scale * (26 - 4));
        canvas.drawRoundRect(bgRect, scale * 26 / 2f, scale * 26 / 2f, borderPaint);
        canvas.drawRoundRect(progressRect, scale * (26 - 4) / 2f, scale * (26 - 4) / 2f, progressPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view always asks for the size fixed in init.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setProgress(int progress) {
        // For example, 37 is stored as 0.37. postInvalidate lets this be called from a non-UI
        // thread.
        this.progress = progress / 100f;
        postInvalidate();
    }
}
