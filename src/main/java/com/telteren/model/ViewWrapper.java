/*
 * Wraps a view so that its layout-params height, width and top margin can be read and set as ints,
 * with each setter requesting a new layout.
 */
package com.telteren.model;

import android.view.View;
import android.view.ViewGroup;

import com.telteren.base.BaseViewHolder;

/**
 * 通过对 View 进行包装，得到 View 高度，宽度及上边距 参数
 */
public class ViewWrapper<T extends ViewGroup.MarginLayoutParams> extends BaseViewHolder {


    public ViewWrapper(View itemView) {
        super(itemView);
    }

    public View getView() {
        return mView;
    }

    public int getHeight() {
        // This returns the layout-params value, not the measured size, so it can be MATCH_PARENT
        // (-1) or WRAP_CONTENT (-2).
        return mView.getLayoutParams().height;
    }

    public void setHeight(int height) {
        mView.getLayoutParams().height = height;
        mView.requestLayout();
    }

    public int getWidth() {
        return mView.getLayoutParams().width;
    }

    public void setWidth(int width) {
        mView.getLayoutParams().width = width;
        mView.requestLayout();
    }

    public int getTopMargin() {
        // T erases to MarginLayoutParams, so this cast throws ClassCastException when the view's
        // params are not margin params.
        return ((T) mView.getLayoutParams()).topMargin;
    }

    public void setTopMargin(int topMargin) {
        ((T) mView.getLayoutParams()).topMargin = topMargin;
        mView.requestLayout();
    }

}
