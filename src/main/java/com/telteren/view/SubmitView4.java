/*
 * Provides a submit button that swaps its label for a progress bar while work is in progress. A
 * subclass supplies the layout through createContentView, which must contain submit_btn and
 * submit_pb. init then finds them, reads the SubmitView attributes and wires the click, in that
 * order. A click enters the loading state before calling the listener, and the button stays
 * unclickable with no text until hideLoading restores showText.
 */
package com.telteren.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.telteren.R;

import app.util.StringUtil;

public abstract class SubmitView4 extends RelativeLayout {
    protected View contentView;
    protected Button submitButton;
    protected ProgressBar progressBar;
    protected float textSize;

    protected int textColor;

    private View.OnClickListener buttonClickListener;
    /**
     * Field initializers run after the super constructor, so getResources is available here; this
     * value is also the fallback label.
     */
    protected String showText = getResources().getString(R.string.T00124);

    public SubmitView4(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }


    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // createContentView runs inside this constructor, before any subclass field initializers,
        // so implementations must not rely on their own instance fields.
        contentView = createContentView(context);
        findViews();
        applyAttributes(context, attrs, defStyleAttr);
        bindClick();
    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Defaults are taken from the button before any XML value overrides them.
        textSize = (int) submitButton.getTextSize();
        textColor = submitButton.getCurrentTextColor();
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SubmitView, defStyleAttr, 0);
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            // Cases are indices within R.styleable.SubmitView, as returned by getIndex, not
            // resource ids.
            switch (attr) {
                case R.styleable.SubmitView_submitTextSize: // text size
                    this.textSize = typedArray.getDimensionPixelSize(attr, (int) submitButton.getTextSize());
                    // The attribute is already in pixels, so it is applied with COMPLEX_UNIT_PX to
                    // avoid a second scaling.
                    submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    break;
                case R.styleable.SubmitView_submitText: // button text
                    showText = typedArray.getString(attr);
                default:
                    break;
            }
        }
        // An absent or blank submitText falls back to T00124. showText is only stored here; the
        // button shows it after hideLoading or setShowText.
        if (StringUtil.isBlank(showText)) {
            showText = getResources().getString(R.string.T00124);
        }
    }


    private void bindClick() {
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading starts first, so the listener may call hideLoading at once if it decides
                // not to submit.
                showLoading();
                if (buttonClickListener != null) {
                    buttonClickListener.onClick(v);
                }
            }
        });
    }

    private void findViews() {
        submitButton = contentView.findViewById(R.id.submit_btn);
        progressBar = contentView.findViewById(R.id.submit_pb);
    }

    public void showLoading() {
        progressBar.setVisibility(VISIBLE);
        submitButton.setText("");
        submitButton.setClickable(false);
    }

    public String getShowText() {
        return showText;
    }

    public void hideLoading() {
        progressBar.setVisibility(GONE);
        submitButton.setText(showText);
        submitButton.setClickable(true);
    }

    public void setButtonBackGround(int resources){
        submitButton.setBackgroundResource(resources);
    }

    @Override
    public void setClickable(boolean clickable){
        submitButton.setClickable(clickable);
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        buttonClickListener = listener;
    }

    public void setShowText(String text) {
        // If called during loading, this makes the text reappear beside the progress bar.
        showText = text;
        submitButton.setText(text);
    }

    public void setTextColor(int color){
        submitButton.setTextColor(color);
    }

    public void setTextSize(float size){
        // TextView.setTextSize(float) takes sp, unlike the pixel size read from XML.
        submitButton.setTextSize(size);
    }

    abstract protected View createContentView(Context context);
}
