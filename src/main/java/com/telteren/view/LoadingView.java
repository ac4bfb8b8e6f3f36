/*
 * A RelativeLayout that inflates view_loading into itself when constructed and adds no other
 * behaviour.
 */
package com.telteren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.telteren.R;

public class LoadingView extends RelativeLayout {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.view_loading, this);
    }

}
