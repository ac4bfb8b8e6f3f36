package com.telteren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.telteren.R;
import com.telteren.manager.LoginInfo;
import com.telteren.model.ConfigInfo;

import app.util.StringUtil;

/**
 * Water filling the lower half of a circle, with two sine waves moving sideways: the animation of
 * WaterLoadingView. Coloured with the configured main colour, as WaterView tints its water. It
 * animates only while visible: each draw schedules the next frame.
 */
public class WaveView extends View {
    private static final long FRAME_DELAY = 30;
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();
    private float phase;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = getResources().getColor(R.color.telteren_blue);
        // The main colour is stored without "#".
        ConfigInfo info = LoginInfo.getInstance().getConfigInfo();
        if (info != null && !StringUtil.isBlank(info.getMainColor())) {
            color = Color.parseColor("#" + info.getMainColor());
        }
        frontPaint.setColor(color);
        backPaint.setColor(color);
        backPaint.setAlpha(100);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        canvas.save();
        clipPath.reset();
        clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        canvas.clipPath(clipPath);
        // The back wave runs half a period behind the front one.
        drawWave(canvas, backPaint, w, h, phase + (float) Math.PI);
        drawWave(canvas, frontPaint, w, h, phase);
        canvas.restore();
        phase = (phase + 0.15f) % (float) (2 * Math.PI);
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(FRAME_DELAY);
        }
    }

    private void drawWave(Canvas canvas, Paint paint, int w, int h, float shift) {
        float level = h / 2f;
        float amplitude = h * 0.06f;
        wavePath.reset();
        wavePath.moveTo(0, h);
        // One full period across the width.
        for (int x = 0; x <= w; x += 2) {
            wavePath.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / w + shift));
        }
        wavePath.lineTo(w, h);
        wavePath.close();
        canvas.drawPath(wavePath, paint);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Drawing again restarts the frame loop, which stopped while hidden.
        if (visibility == VISIBLE) {
            invalidate();
        }
    }
}
