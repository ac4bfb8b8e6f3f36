/*
 * Submit control whose content is the button_submit_developer layout; createContentView inflates
 * it into this view and the rest comes from SubmitView4.
 */
package com.telteren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.telteren.R;

/**
 * 开发者提交按钮
 */
public class SubmitViewForDeveloper extends SubmitView4 {

    public SubmitViewForDeveloper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View createContentView(Context context) {
        return View.inflate(context, R.layout.button_submit_developer, this);
    }
}
