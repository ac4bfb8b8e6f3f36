/*
 * A skinnable FrameLayout that reports size changes to an optional listener and keeps the system
 * window insets it receives in savedInsets. It never handles touch events itself.
 */
package com.telteren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import skin2.SkinnableFrameLayout;

public class TelterenFrameLayout extends SkinnableFrameLayout  {

    private int[] savedInsets = new int[4];
    private OnSizeChangedListener listener;

    public TelterenFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 最外层
     * 此处设置左右系统校准为0 即设置无安全区域
     * 其它布局的padding 护着margin边距需要手动控制
     * @param insets insets.
     * @return whether to fit.
     */
    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        // Only left, top and right are stored, and they are stored before being cleared; the
        // fourth slot stays 0.
        savedInsets[0] = insets.left;
        savedInsets[1] = insets.top;
        savedInsets[2] = insets.right;

        insets.left = 0;
        insets.right = 0;

        // super gets the modified Rect, and the caller also sees left and right as 0 after this
        // returns.
        return super.fitSystemWindows(insets);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (listener != null) {
            listener.onSizeChanged2(w, h, oldw, oldh);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false sends touches that no child takes on to the parent. Children still
        // receive events through dispatch.
        return false;
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    public interface OnSizeChangedListener {
        void onSizeChanged2(int w, int h, int oldw, int oldh);
    }
}
