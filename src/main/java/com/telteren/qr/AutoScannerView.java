package com.telteren.qr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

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
        int width = getWidth();
        int height = getHeight();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        int cornerLength = (int) (20 * density);
        int cornerWidth = (int) (3 * density);
        paint.setColor(CORNER_COLOR);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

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
