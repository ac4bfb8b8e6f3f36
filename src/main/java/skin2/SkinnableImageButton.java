/*
 * An image button that keeps the resource ids behind its image source, background and background
 * tint, and reloads them from its context when applySkin runs. The constructor reads
 * SkinAttr.SkinnableImageView and then SkinAttr.SkinnableBackground, reusing one local for both
 * arrays. applySkin then sets the background, the tint and the image in that order, each only when
 * its stored id is positive.
 */
package skin2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import res.SkinAttr;
import res.SkinStyle;

public class SkinnableImageButton extends AppCompatImageButton implements Skinnable{

    private SkinResourceCache skinCache;

    public SkinnableImageButton(Context context, AttributeSet attrs) {
        // Unlike the other skinnable widgets here, this one takes its default style attribute from
        // SkinStyle rather than Attr.
        this(context, attrs, SkinStyle.imageButtonStyle);
    }

    public SkinnableImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.skinCache = new SkinResourceCache();
        int[] attrRes = SkinAttr.SkinnableImageView;
        TypedArray array = context.obtainStyledAttributes(attrs, attrRes, defStyleAttr, 0);
        skinCache.loadAttributes(array, attrRes);
        array.recycle();
        // Reassigning attrRes matters: loadAttributes must receive the same array that was passed
        // to obtainStyledAttributes, because it maps indices back through it.
        attrRes = SkinAttr.SkinnableBackground;
        array = context.obtainStyledAttributes(attrs, attrRes, defStyleAttr, 0);
        skinCache.loadAttributes(array, attrRes);
        array.recycle();
    }

    public void setSkinnable(boolean skinnable) {
    }

    @Override
    public boolean isSkinnable() {
        return true;
    }

    @Override
    public void applySkin() {
        Context context = getContext();
        int attrRes = SkinAttr.SkinnableBackground[SkinAttr.SkinnableBackground_android_background];
        int resourceId = skinCache.getResourceId(attrRes);
        if (resourceId > 0) {
            this.setBackgroundDrawable(ContextCompat.getDrawable(context, resourceId));
        }
        attrRes = SkinAttr.SkinnableBackground[SkinAttr.SkinnableBackground_backgroundTint];
        resourceId = skinCache.getResourceId(attrRes);
        if (resourceId > 0) {
            setSupportBackgroundTintList(ContextCompat.getColorStateList(context, resourceId));
        }
        attrRes = SkinAttr.SkinnableImageView[SkinAttr.SkinnableImageView_android_src];
        resourceId = skinCache.getResourceId(attrRes);
        if (resourceId > 0) {
            setImageDrawable(ContextCompat.getDrawable(context, resourceId));
        }
    }
}
