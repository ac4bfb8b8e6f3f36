/*
 * Submit control whose content is the button_submit_market layout; createContentView inflates it
 * into this view and the rest comes from SubmitView4.
 */
package com.telteren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.telteren.R;

/**
 * 市场提交按钮
 */
public class SubmitViewFoMarket extends SubmitView4 {

    public SubmitViewFoMarket(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View createContentView(Context context) {
        return View.inflate(context, R.layout.button_submit_market, this);
    }
}
