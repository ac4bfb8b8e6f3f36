/*
 * Relative layout whose background is reloaded on a skin change. The constructor stores the
 * layout's background resource id in a SkinResourceCache, and applySkin resolves it again against
 * the current context. Only the background is skinnable here; setSkinnable has no effect and
 * isSkinnable always reports true.
 */
package com.telteren.skinsprite.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import skin2.SkinResourceCache;
import skin2.Skinnable;

import res.SkinAttr;

public class SkinnableRelativeLayout extends RelativeLayout implements Skinnable {
    private SkinResourceCache skinHelper = new SkinResourceCache();

    public void setSkinnable(boolean skinnable) {
        // always skinnable, nothing will happen
    }

    @Override
    public boolean isSkinnable() {
        return true;
    }

    public SkinnableRelativeLayout(Context context, AttributeSet attrs) {
        // Delegates with a default style of 0, so only the layout attributes and the theme feed
        // the skin cache.
        this(context, attrs, 0);
    }

    public SkinnableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // obtain and initialize skin attrs
        TypedArray ta = context.obtainStyledAttributes(attrs, SkinAttr.SkinnableBackground, defStyle, 0);
        skinHelper.loadAttributes(ta, SkinAttr.SkinnableBackground);
        ta.recycle();
    }

    @Override
    public void applySkin() {
        Context context = getContext();

        // view background
        {

                int bgResId = SkinAttr.SkinnableBackground[SkinAttr.SkinnableBackground_android_background];
                int id = skinHelper.getResourceId(bgResId);
                // A non-positive id means no background was declared, so the existing one is kept
                // rather than cleared.
                if (id > 0) {
                    setBackground(ContextCompat.getDrawable(context, id));
                }

        }

    }
}
