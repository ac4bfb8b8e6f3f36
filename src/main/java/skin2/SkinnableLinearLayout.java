/*
 * A linear layout that notes which resource id its background attribute pointed to when inflated
 * and, each time applySkin runs, loads that drawable again from its context; with no recorded id
 * it leaves the background as is.
 */
package skin2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import res.SkinAttr;

public class SkinnableLinearLayout extends LinearLayout implements Skinnable{

    private SkinResourceCache skinCache;

    public SkinnableLinearLayout(Context context, AttributeSet attrs) {
        // Delegates with defStyleAttr 0, so no default style is looked up for the background.
        this(context, attrs, 0);
    }

    public SkinnableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.skinCache = new SkinResourceCache();
        int[] backgroundAttr = SkinAttr.SkinnableBackground;
        TypedArray array = context.obtainStyledAttributes(attrs, backgroundAttr, defStyleAttr, 0);
        skinCache.loadAttributes(array, backgroundAttr);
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
        // Checking for a positive id skips the -1 the cache returns for an unset background.
        if (resourceId > 0) {
            setBackground(ContextCompat.getDrawable(context, resourceId));
        }
    }
}
