/*
 * Image view whose background, background tint and image source are reloaded when the app's skin
 * changes. The constructor copies the skinnable attributes declared in the layout into a per-view
 * SkinResourceCache. applySkin looks those attribute ids up again and reloads each resource from
 * the current context. setSkinnableImageBackground stores a new background in the same cache, so a
 * later applySkin reapplies it instead of the layout's value.
 */
package com.telteren.skinsprite.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import skin2.SkinResourceCache;
import skin2.Skinnable;

import res.SkinAttr;

public class SkinnableImageView extends AppCompatImageView implements Skinnable {
    private SkinResourceCache skinHelper = new SkinResourceCache();

    public void setSkinnable(boolean skinnable) {
        // always skinnable, nothing will happen
    }

    @Override
    public boolean isSkinnable() {
        return true;
    }

    public SkinnableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinnableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // obtain and initialize skin attrs
        TypedArray ta = context.obtainStyledAttributes(attrs, SkinAttr.SkinnableImageView, defStyle, 0);
        skinHelper.loadAttributes(ta, SkinAttr.SkinnableImageView);
        ta.recycle();

        ta = context.obtainStyledAttributes(attrs, SkinAttr.SkinnableBackground, defStyle, 0);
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
                // An id of zero or less means the attribute was not set, so the current drawable
                // is kept.
                if (id > 0) {
                    setBackgroundDrawable(ContextCompat.getDrawable(context, id));
                }
                int imageTintBgResId = SkinAttr.SkinnableBackground[SkinAttr.SkinnableBackground_backgroundTint];
                int bgImageTintId = skinHelper.getResourceId(imageTintBgResId);
                if (bgImageTintId > 0) {
                    setSupportBackgroundTintList(ContextCompat.getColorStateList(context, bgImageTintId));
                }

        }

        // imageview src
        {

                int srcResId = SkinAttr.SkinnableImageView[SkinAttr.SkinnableImageView_android_src];
                int id = skinHelper.getResourceId(srcResId);
                if (id > 0) {
                    setImageDrawable(ContextCompat.getDrawable(context, id));
                }

        }
    }

    public void setSkinnableImageBackground(int id) {
        // put the resId into skin helper
        skinHelper.putResourceId(SkinAttr.SkinnableBackground[SkinAttr.SkinnableBackground_android_background], id);

        // then set the image background
        setBackgroundDrawable(ContextCompat.getDrawable(getContext(), id));
    }
}
