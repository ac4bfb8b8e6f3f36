/*
 * Fills this LinearLayout with view_ccbutton, which holds a cancel Button and a continue
 * SubmitView. Appearance settings, the loading reset and click listeners are passed straight to
 * those two controls.
 */
package com.telteren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telteren.R;

public class CCButtonView extends LinearLayout {

    private View contentView;
    private Button cancelButton;
    private SubmitView continueButton;

    public CCButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    private void inflateLayout() {
        // inflate attaches the layout to this view and returns it, so lookups run against this
        // view.
        contentView = inflate(getContext(), R.layout.view_ccbutton, this);
        bindViews();
    }

    private void bindViews() {
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        continueButton = (SubmitView) contentView.findViewById(R.id.btn_continue);
    }

    /**
     * Only the continue button is restyled; the cancel button keeps the look set in the layout.
     */
    public void setButtonAppearance(String text, float textSize, int textColor, int resId) {
        continueButton.setShowText(text);
        continueButton.setTextSize(textSize);
        continueButton.setTextColor(textColor);
        continueButton.setButtonBackGround(resId);
    }

    public void resetContinueButton() {
        continueButton.hideLoading();
    }

    public void setCancelClickListener(OnClickListener clickListener) {
        cancelButton.setOnClickListener(clickListener);
    }

    /**
     * The listener goes through SubmitView's setOnButtonClickListener rather than the plain
     * setOnClickListener.
     */
    public void setContinueClickListener(OnClickListener clickListener) {
        continueButton.setOnButtonClickListener(clickListener);
    }

}
