/*
 * Submit control using the button_submit2 layout that, while loading, shows the inherited progress
 * bar and blanks the button text.
 */
package com.telteren.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.telteren.R;

public class SubmitView2 extends SubmitView4 {

    public SubmitView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View createContentView(Context context) {
        return View.inflate(context, R.layout.button_submit2, this);
    }

    @Override
    public void showLoading() {
        // The text turns transparent rather than being removed, so the button keeps its size;
        // clicks stay blocked until hideLoading restores textColor.
        progressBar.setVisibility(VISIBLE);
        submitButton.setTextColor(Color.TRANSPARENT);
        submitButton.setClickable(false);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(GONE);
        submitButton.setTextColor(textColor);
        submitButton.setClickable(true);
    }

}
