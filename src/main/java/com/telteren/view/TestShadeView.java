/*
 * Draws a rotated, tiled text watermark over the view. The constructor reads the XML attributes
 * into fields and builds the text paint. onMeasure grows the view into a square whose side is the
 * diagonal of the size it was given. onDraw shifts the canvas back by half that growth, rotates it
 * about the square's centre and repeats the text in rows and columns, so the rotated grid still
 * covers the corners. onDraw depends on the sizes that onMeasure stores, so it must not run before
 * a measure pass.
 */
package com.telteren.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.util.DensityUtils;

import com.telteren.R;

public class TestShadeView extends View {
    public TestShadeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs, 0);
    }

    /**
     * Angle in degrees; onDraw negates it, so a positive value turns the text counter-clockwise.
     */
    private int rotation = 30;
    private int shadeColor = Color.parseColor("#99000000");
    private String text = "Is Test";
    private int textColor = Color.BLACK;
    /**
     * These defaults are converted from dp to pixels once, when the view is created.
     */
    private float textSize = DensityUtils.dpToPx(15);
    private int spacingX = DensityUtils.dpToPx(30);
    private int spacingY = DensityUtils.dpToPx(56.25f);

    /**
     * Each case is an index within R.styleable.TextShadeView. Only attributes set in XML are
     * visited, so the others keep the field defaults above.
     */
    private void loadAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.TextShadeView, defStyle, 0);
        // Only the attributes present in the XML are iterated, so the default arguments of the
        // getters below apply only if a present value cannot be resolved.
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 0:
                    rotation =
                            a.getInt(attr, 0);
                    break;
                case 5:
                    shadeColor =
                            a.getInt(attr, 0);
                    break;
                case 1:
                    spacingX =
                            a.getDimensionPixelSize(attr, 20);
                    break;
                case 6:
                    spacingY =
                            a.getDimensionPixelSize(attr, 20);
                    break;

                case 3:
                    textColor =
                            a.getColor(attr, Color.BLACK);
                    break;
                case 4:
                    textSize =
                            a.getDimension(attr, 16);
                    break;
                case 2:
                    text =
                            a.getString(attr);
                    break;
            }
        }
        // The paint is built after the loop so it takes the final textSize and textColor.
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
    }

    private Paint textPaint;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Half of the extra width and height that onMeasure added; for a 300x400 view the diagonal
        // is 500, so this is 100 and the next value is 50.
        int iwhalf = (diagonal - measuredWidth) / 2;

        int ihhalf = (diagonal - measuredHeight) / 2;
        int halfSize = this.diagonal / 2;
        int x = halfSize;
        int y = halfSize;
        Paint paint = textPaint;
        Rect txtbounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), txtbounds);
        int txtWidth = txtbounds.width();
        int txtHeight = txtbounds.height();
        float size = paint.measureText(text);
        // Empty text has zero bounds; returning here also keeps the column and row counts below
        // from dividing by zero.
        if (txtWidth == 0 || txtHeight == 0) {
            return;
        }

        //先平移后旋转
        canvas.translate(-iwhalf, -ihhalf);
        // Rotates about the centre of the diagonal square, which is where the original view's
        // centre lies after the translate.
        canvas.rotate(-rotation, x, y);
        //绘制水印，使水印全屏覆盖
        //求出X轴，Y轴绘制的数量
        int xcount = (int) Math.ceil(diagonal / txtWidth);
        int ycount = (int) Math.ceil(diagonal / txtHeight);
        for (int i = 0; i < ycount; i++) {
            for (int j = 0; j < xcount; j++) {
                // Each cell is the text size plus spacing; the baseline is offset by spacingY so
                // that the first row sits below the top edge.
                canvas.drawText(text, (txtWidth + spacingX) * j, (txtHeight + spacingY) * i + spacingY
                        , textPaint);
            }
        }
    }

    /**
     * Set in onMeasure and read in onDraw.
     */
    private int diagonal;
    private int measuredWidth;
    private int measuredHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        // Side of the enlarged square; for example, a 300x400 view gives ceil(500) = 500.
        diagonal = (int) Math.ceil(Math.sqrt(Math.pow(getMeasuredWidth(), 2) + Math.pow(getMeasuredHeight(), 2)));
        setMeasuredDimension(diagonal,
                diagonal);
    }

}
