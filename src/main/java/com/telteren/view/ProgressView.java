/*
 * Draws progress as points along a fixed outline: a baseline across the display width with a
 * raised shape in its middle, revealed from left to right up to the current percent. The path is
 * rebuilt and measured in every onDraw. setProgress only ever raises the value and schedules
 * redraws.
 */
package com.telteren.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import app.util.DensityUtils;

public class ProgressView extends View {
    private Paint paint;
    private int width;
    private int height;
    private float scale;
    private int progress;
    private PathMeasure pathMeasure;
    private float length;


    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        // The context must be an Activity, or the cast throws. The view's width is taken from the
        // display width.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        width = display.getWidth();
        // 61 * scale equals 62 * density. At density 2 the baseline therefore sits at y 30 + 124 =
        // 154, and the height is 35 + 124 = 159.
        scale = DensityUtils.getContextDensity(context) * 62F / 61;
        paint.setStrokeWidth(5);
        height = (int) (35 + 61 * scale);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        pathMeasure = new PathMeasure();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, 30 + 61 * scale);
        // x is chosen so the shape runs from x + 98.61 * scale to x + 221.58 * scale, which is
        // 122.97 * scale wide and centred in the view.
        float x = (width - 122.97F * scale) / 2 - 98.61F * scale;
        path.lineTo(x + 98.61F * scale, 30 + 61 * scale);
        path.cubicTo(x + 100.78F * scale, 30 + 61 * scale, x + 103.85F * scale, 30 + 60.65F * scale, x + 105.49F * scale, 30 + 57.26F * scale);
        path.lineTo(x + 111.52F * scale, 30 + 44.75F * scale);
        path.lineTo(x + 128.76F * scale, 30 + 7.55F * scale);
        path.cubicTo(x + 133.20F * scale, 30 - 1.64F * scale, x + 146.66F * scale, 30 - 0.34F * scale, x + 149.83F * scale, 30 + 6.39F * scale);
        path.lineTo(x + 159.96F * scale, 30 + 28.47F * scale);
        path.lineTo(x + 168.81F * scale, 30 + 8.72F * scale);
        path.cubicTo(x + 174.05F * scale, 30 - 1.97F * scale, x + 186.49F * scale, 30 - 0.31F * scale, x + 190.06F * scale, 30 + 7.55F * scale);
        path.quadTo(x + 191.99F * scale, 30 + 11.8F * scale, x + 212.49F * scale, 30 + 55.83F * scale);
        path.cubicTo(x + 214.41F * scale, 30 + 59.3F * scale, x + 217.41F * scale, 30 + 61 * scale, x + 221.58F * scale, 30 + 61 * scale);
        path.lineTo(width, 30 + 61 * scale);
        pathMeasure.setPath(path, false);
        // This is the path length for one percent. The loop places one point per pixel of arc up
        // to progress times this length, so even progress 0 draws the first point.
        length = pathMeasure.getLength() / 100;
        for (float i = 0; i <= progress * length; i++) {
            float[] pos = new float[2];
            pathMeasure.getPosTan(i, pos, null);
            canvas.drawPoint(pos[0], pos[1], paint);
        }

        super.onDraw(canvas);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, height);
    }


    public void setProgress(int p) {
        // Values at or below the current progress change nothing. postInvalidate allows this to be
        // called off the UI thread.
        for (; progress < p; ) {
            progress++;
            postInvalidate();
        }
    }
}
