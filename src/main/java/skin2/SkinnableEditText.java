/*
 * An edit text that records the resource ids behind its text color, hint color, background and
 * background tint at inflation, and reapplies them through its context when applySkin runs. The
 * constructor reads SkinAttr.SkinnableEditText and then SkinAttr.SkinnableBackground into one
 * SkinResourceCache, so an attribute present in both keeps the later read's id. applySkin checks
 * each id with resourceId > 0, which skips the -1 the cache returns for unset attributes.
 */
package skin2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import res.SkinAttr;
import theme.Attr;

public class SkinnableEditText extends AppCompatEditText implements Skinnable{

    private SkinResourceCache skinCache;

    public SkinnableEditText(Context context, AttributeSet attrs) {
        // Uses Attr.editTextStyle as the default style attribute, so ids set by the theme's edit
        // text style are captured too.
        this(context, attrs, Attr.editTextStyle);
    }

    public SkinnableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.skinCache = new SkinResourceCache();
        int[] viewAttr = SkinAttr.SkinnableEditText;
        TypedArray array = context.obtainStyledAttributes(attrs, viewAttr, defStyleAttr, 0);
        this.skinCache.loadAttributes(array, viewAttr);
        array.recycle();
        int[] backgroundAttr = SkinAttr.SkinnableBackground;
        array = context.obtainStyledAttributes(attrs, backgroundAttr, defStyleAttr, 0);
        this.skinCache.loadAttributes(array, backgroundAttr);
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
        int resourceId = this.skinCache.getResourceId(attrRes);
        if (resourceId > 0) {
            this.setBackgroundDrawable(ContextCompat.getDrawable(context, resourceId));
        }
        attrRes = SkinAttr.SkinnableBackground[SkinAttr.SkinnableBackground_backgroundTint];
        resourceId = this.skinCache.getResourceId(attrRes);
        if (resourceId > 0) {
            setSupportBackgroundTintList(ContextCompat.getColorStateList(context, resourceId));
        }
        attrRes = SkinAttr.SkinnableEditText[SkinAttr.SkinnableEditText_android_textColor];
        resourceId = this.skinCache.getResourceId(attrRes);
        if (resourceId > 0) {
            this.setTextColor(ContextCompat.getColorStateList(context, resourceId));
        }
        // The hint color is handled separately from the text color, so an edit text with only a
        // hint color keeps its current text color.
        attrRes = SkinAttr.SkinnableEditText[SkinAttr.SkinnableEditText_android_textColorHint];
        resourceId = this.skinCache.getResourceId(attrRes);
        if (resourceId > 0) {
            this.setHintTextColor(ContextCompat.getColorStateList(context, resourceId));
        }
    }
}
