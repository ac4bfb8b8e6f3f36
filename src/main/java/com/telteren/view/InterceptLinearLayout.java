/*
 * A LinearLayout that by default intercepts every touch event, so its children receive none.
 * setIntercept(false) restores the usual LinearLayout dispatch.
 */
package com.telteren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptLinearLayout extends LinearLayout {

    private boolean intercepting = true;

    public InterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While intercepting, even ACTION_DOWN is taken, so child views never see the gesture and
        // this layout's onTouchEvent handles it.
        if (intercepting) {
            return intercepting;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public void setIntercept(boolean intercept) {
        intercepting = intercept;
    }
}
