/*
 * Reads and writes the top margin of the mView held by BaseViewHolder; the view's layout params
 * must be RelativeLayout.LayoutParams or the casts throw.
 */
package com.telteren.model;

import android.view.View;
import android.widget.RelativeLayout;

import com.telteren.base.BaseViewHolder;

public class ViewWrapperR extends BaseViewHolder {

    public ViewWrapperR(View view) {
        super(view);
    }

    public int getTopMargin() {
        return ((RelativeLayout.LayoutParams) mView.getLayoutParams()).topMargin;
    }

    public void setTopMargin(int topMargin) {
        ((RelativeLayout.LayoutParams) mView.getLayoutParams()).topMargin = topMargin;
        // Changing the params field alone does not move the view, so a layout pass is requested.
        mView.requestLayout();
    }
}
