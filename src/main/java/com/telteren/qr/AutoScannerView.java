package com.telteren.qr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import camera.MaskView;

/**
 * Draws the scan window over the camera preview: the area outside the camera manager's framing
 * rectangle is dimmed, its corners are marked and a scan line moves down through it.
 */
public class AutoScannerView extends View {
    private static final int MASK_COLOR = 0x60000000;
    private static final int CORNER_COLOR = Color.WHITE;
    private static final int LINE_COLOR = 0xFF00C853;
    private static final long FRAME_DELAY_MS = 16;
    private static final int LINE_STEP_DP = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private CameraManager cameraManager;
    private int lineOffset;

    public AutoScannerView(Context context) {
        this(context, null);
    }

    public AutoScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }
        int cornerWidth = (int) (3 * density);
        MaskView.drawWindow(canvas, paint, getWidth(), getHeight(), frame, MASK_COLOR, CORNER_COLOR, (int) (20 * density), cornerWidth);

        // The scan line restarts at the top once it reaches the bottom.
        lineOffset += (int) (LINE_STEP_DP * density);
        if (lineOffset >= frame.height()) {
            lineOffset = 0;
        }
        paint.setColor(LINE_COLOR);
        int lineTop = frame.top + lineOffset;
        canvas.drawRect(frame.left + cornerWidth, lineTop, frame.right - cornerWidth, lineTop + Math.max(1, (int) density), paint);

        postInvalidateDelayed(FRAME_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
    }
}
