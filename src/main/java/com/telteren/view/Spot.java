/*
 * Draws three white dots in a row whose radii pulse between 0 and a base radius, each out of step
 * with the others. A background thread started from the constructor changes every radius by one
 * pixel per tick and calls postInvalidate, and onDraw paints the current radii. The loop runs
 * until stopAnimation clears the flag.
 */
package com.telteren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util.DensityUtils;

public class Spot extends View {
    /** 一个点的半径 */
    private int baseRadius;
    /** 点间距 */
    private int spacing;
    /** 颜色画笔 */
    private Paint paint;
    /** 第一个、第二个和第三个点的半径 */
    private int leftRadius, midRadius, rightRadius;
    /** 第一、第二、第三个点运动状态，缩小or放大 */
    private boolean leftShrinking = true;
    private boolean midShrinking = false;
    private boolean rightShrinking = false;
    /** 动画状态 */
    private boolean animating = true;
    /** 动画间隔 */
    private int frameDelay;

    public Spot(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The tick is shorter on denser screens: 120 / density ms, so density 2 gives 60 ms and
        // density 3 gives 40 ms.
        frameDelay =  (int) (120.0f / DensityUtils.getContextDensity(context));
        baseRadius = DensityUtils.dpToPx(7.1f);
        spacing = DensityUtils.dpToPx(8.6f);
        // Starting phases: the left dot is just below full size and shrinking, the middle near
        // half and growing, the right at zero and growing. With a base radius of 20 they start at
        // 19, 9 and 0.
        leftRadius = baseRadius - 1;
        midRadius = (baseRadius - 1) / 2;
        rightRadius = 0;
        paint = new Paint();
        paint.setColor(0xffffffff);
        startAnimation();
    }

    private void startAnimation() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                while(animating == true) {
                    try {
                        // Each dot steps by one and reverses on reaching baseRadius or 0, so radii
                        // stay within 0..baseRadius and the different starting values keep the
                        // dots out of step.
                        Thread.sleep(frameDelay);
                        if (leftRadius <= baseRadius) {
                            if (!leftShrinking) {
                                leftRadius += 1;
                                if (leftRadius == baseRadius) {
                                    leftShrinking = true;
                                }
                            } else {
                                leftRadius -= 1;
                                if (leftRadius == 0) {
                                    leftShrinking = false;
                                }
                            }
                        }
                        if (midRadius <= baseRadius) {
                            if (!midShrinking) {
                                midRadius += 1;
                                if (midRadius == baseRadius) {
                                    midShrinking = true;
                                }
                            } else {
                                midRadius -= 1;
                                if (midRadius == 0) {
                                    midShrinking = false;
                                }
                            }
                        }
                        if (rightRadius <= baseRadius) {
                            if (!rightShrinking) {
                                rightRadius += 1;
                                if (rightRadius == baseRadius) {
                                    rightShrinking = true;
                                }
                            } else {
                                rightRadius -= 1;
                                if (rightRadius == 0) {
                                    rightShrinking = false;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An interrupted sleep or any other exception is printed, and the loop
                        // carries on to the redraw.
                        e.printStackTrace();
                    }
                    // postInvalidate is used because this runs off the UI thread.
                    postInvalidate();
                }
            }
        };
        thread.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Each dot sits in a slot 2 × baseRadius wide, with spacing between slots; with base
        // radius 20 and spacing 24 the centres fall at x = 20, 84 and 148, all at y = 20.
        canvas.drawCircle(baseRadius, baseRadius, leftRadius, paint);
        canvas.drawCircle(3 * baseRadius + spacing, baseRadius, midRadius, paint);
        canvas.drawCircle(5 * baseRadius + 2 * spacing, baseRadius, rightRadius,
                paint);

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed size that ignores the parent's measure specs: with the same numbers, 6 × 20 + 2 ×
        // 24 = 168 by 40 pixels, just enclosing the right dot at full radius.
        setMeasuredDimension(baseRadius * 6 + 2 * spacing, baseRadius * 2);
    }

    public void stopAnimation() {
        animating = false;
    }

}
