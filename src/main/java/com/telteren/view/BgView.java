/*
 * Fills this LinearLayout with activity_bglayout and keeps a reference to the layout's bgImg
 * ImageView.
 */
package com.telteren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telteren.R;

public class BgView extends LinearLayout {

    private ImageView bgImageView;
    private View contentView;

    public BgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }


    private void inflateLayout() {
        // With a non-null root, inflate attaches the layout and returns the root, so contentView
        // is this view itself.
        contentView = inflate(getContext(), R.layout.activity_bglayout, this);
        bgImageView = (ImageView) contentView.findViewById(R.id.bgImg);
    }

}
