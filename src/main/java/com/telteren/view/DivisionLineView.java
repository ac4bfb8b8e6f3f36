/*
 * Fills this RelativeLayout with activity_divisionline; setDivisionText changes the text of the
 * layout's divisionText TextView.
 */
package com.telteren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telteren.R;

public class DivisionLineView extends RelativeLayout {

    private View contentView;
    private TextView divisionTextView;

    public DivisionLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    private void inflateLayout() {
        // inflate attaches the layout and returns this view, so the lookup searches this view's
        // own children.
        contentView = inflate(getContext(), R.layout.activity_divisionline, this);
        bindViews();
    }

    private void bindViews() {
        divisionTextView = (TextView) contentView.findViewById(R.id.divisionText);
    }

    public void setDivisionText(String text) {
        divisionTextView.setText(text);
    }

}
