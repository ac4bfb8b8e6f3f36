/*
 * A skinnable text view whose size comes from HeightHelper, which is configured from the XML
 * attributes in the constructor.
 */
package com.telteren.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.telteren.skinsprite.view.SkinnableTextView;
import sizing.HeightHelper;

@SuppressLint("AppCompatCustomView")
public class CustomHeightTextView extends SkinnableTextView {
    private HeightHelper heightHelper;

    public CustomHeightTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initHeightHelper(context, attributeSet, 0);
    }

    private void initHeightHelper(Context context, AttributeSet attributeSet, int i) {
        this.heightHelper = new HeightHelper();
        this.heightHelper.init(context, this, attributeSet, i);
    }

    @Override
    protected void onMeasure(int i, int i2) {
        // The superclass measures first, and that size is given to the helper. The helper returns
        // a [width, height] pair that becomes the final size. The helper must exist before the
        // first measure pass.
        super.onMeasure(i, i2);
        int[] measure = this.heightHelper.measure(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(measure[0], measure[1]);
    }
}
