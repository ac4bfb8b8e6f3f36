/*
 * Submit control whose content is the button_submit3 layout, inflated into this view; everything
 * else is inherited from SubmitView4.
 */
package com.telteren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.telteren.R;

public class SubmitView3 extends SubmitView4{

    public SubmitView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View createContentView(Context context) {
        return View.inflate(context, R.layout.button_submit3, this);
    }

}
