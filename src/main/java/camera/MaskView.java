package camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay of a camera preview: a window of the mask size, centred and then moved by the offset,
 * stays clear while the rest is dimmed; its corners are marked with angles, and an optional scan line
 * moves down through it.
 */
public class MaskView extends View {
    private static final int MASK_COLOR = 0x99000000;
    private static final int LINE_COLOR = 0xFF00C853;
    private static final long FRAME_DELAY_MS = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect maskRect = new Rect();
    private int maskWidth;
    private int maskHeight;
    private int offsetX;
    private int offsetY;
    private int triAngleColor = Color.WHITE;
    private int triAngleLength;
    private int triAngleWidth;
    private boolean showScanLine = true;
    private int scanLineTop;

    public MaskView(Context context) {
        this(context, null);
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        triAngleLength = (int) (20 * density);
        triAngleWidth = (int) (3 * density);
    }

    public void setShowScanLine(boolean showScanLine) {
        this.showScanLine = showScanLine;
        invalidate();
    }

    public void setTriAngleColor(int color) {
        this.triAngleColor = color;
        invalidate();
    }

    public void setTriAngleLength(int length) {
        this.triAngleLength = length;
        invalidate();
    }

    public void setTriAngleWidth(int width) {
        this.triAngleWidth = width;
        invalidate();
    }

    /** Moves the window from the centre, in pixels (negative: left / up). */
    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        invalidate();
    }

    public void setMaskSize(int width, int height) {
        this.maskWidth = width;
        this.maskHeight = height;
        invalidate();
    }

    /**
     * The clear window in this view's coordinates; empty until the view is laid out and sized.
     */
    public Rect getMaskRect() {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0 || maskWidth <= 0 || maskHeight <= 0) {
            maskRect.setEmpty();
        } else {
            int left = (width - maskWidth) / 2 + offsetX;
            int top = (height - maskHeight) / 2 + offsetY;
            maskRect.set(left, top, left + maskWidth, top + maskHeight);
        }
        return maskRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect frame = getMaskRect();
        if (frame.isEmpty()) {
            return;
        }
        int lineWidth = triAngleWidth;
        drawWindow(canvas, paint, getWidth(), getHeight(), frame, MASK_COLOR, triAngleColor, triAngleLength, lineWidth);

        if (showScanLine) {
            scanLineTop += Math.max(1, lineWidth);
            if (scanLineTop >= frame.height()) {
                scanLineTop = 0;
            }
            paint.setColor(LINE_COLOR);
            canvas.drawRect(frame.left + lineWidth, frame.top + scanLineTop, frame.right - lineWidth,
                    frame.top + scanLineTop + Math.max(1, lineWidth / 2), paint);
            postInvalidateDelayed(FRAME_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    /**
     * Dims a width x height area but the frame, and marks the frame's four corners with angles of
     * the corner colour, length long and lineWidth thick.
     */
    public static void drawWindow(Canvas canvas, Paint paint, int width, int height, Rect frame, int maskColor,
            int cornerColor, int length, int lineWidth) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(cornerColor);
        canvas.drawRect(frame.left, frame.top, frame.left + length, frame.top + lineWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + lineWidth, frame.top + length, paint);
        canvas.drawRect(frame.right - length, frame.top, frame.right, frame.top + lineWidth, paint);
        canvas.drawRect(frame.right - lineWidth, frame.top, frame.right, frame.top + length, paint);
        canvas.drawRect(frame.left, frame.bottom - lineWidth, frame.left + length, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - length, frame.left + lineWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - length, frame.bottom - lineWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - lineWidth, frame.bottom - length, frame.right, frame.bottom, paint);
    }
}
