/*
 * Draws a ring badge as three concentric circles: a thin grey outline, a 5 dp white band inside it
 * and a filled grey disc in the middle. One anti-aliased Paint, built by every constructor, is
 * restyled between the draws.
 */
package com.telteren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util.DensityUtils;

public class MidRing extends View {
    private Paint paint;
    public MidRing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public MidRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MidRing(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Half the width serves as both x and y of the centre, so only a square view is drawn
        // symmetrically.
        int center = getWidth() / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dpToPx(1));
        paint.setColor(Color.parseColor("#E3E5E8"));
        canvas.drawCircle(center, center, center - DensityUtils.dpToPx(1), paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(DensityUtils.dpToPx(5));
        // The 5 dp stroke at radius center minus 4 dp spans 1.5 to 6.5 dp in from the edge, just
        // inside the 1 dp outline.
        canvas.drawCircle(center, center, center - DensityUtils.dpToPx(4), paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#E3E5E8"));
        // The filled disc ends 6 dp in, covering the band's inner half-dp, so 4.5 dp of white
        // stays visible.
        canvas.drawCircle(center, center, center - DensityUtils.dpToPx(6), paint);
        super.onDraw(canvas);
    }
}
