/*
 * A toolbar that records the resource ids behind its background and its title and subtitle text
 * appearances, then reapplies them from its context when applySkin runs. The constructor reads
 * SkinAttr.SkinnableBackground and then SkinAttr.Toolbar into one cache. applySkin sets the
 * background, the title appearance and the subtitle appearance, each only when a positive id was
 * stored.
 */
package skin2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import res.SkinAttr;
import theme.Attr;

public class SkinnableToolbar extends Toolbar implements Skinnable{

    private SkinResourceCache skinCache;

    public SkinnableToolbar(Context context, AttributeSet attrs) {
        // Uses Attr.toolbarStyle as the default style attribute, so text appearances set by the
        // theme's toolbar style are captured.
        this(context, attrs, Attr.toolbarStyle);
    }

    public SkinnableToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.skinCache = new SkinResourceCache();
        int[] backgroundAttr = SkinAttr.SkinnableBackground;
        TypedArray background = context.obtainStyledAttributes(attrs, backgroundAttr, defStyleAttr, 0);
        skinCache.loadAttributes(background, backgroundAttr);
        background.recycle();
        backgroundAttr = SkinAttr.Toolbar;
        background = context.obtainStyledAttributes(attrs, backgroundAttr, defStyleAttr, 0);
        skinCache.loadAttributes(background, backgroundAttr);
        background.recycle();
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
            setBackground(ContextCompat.getDrawable(context, resourceId));
        }
        attrRes = SkinAttr.Toolbar[SkinAttr.Toolbar_titleTextAppearance];
        resourceId = skinCache.getResourceId(attrRes);
        if (resourceId > 0) {
            // The stored id is passed on as a style resource, not resolved into a drawable or
            // color as the background is.
            setTitleTextAppearance(context, resourceId);
        }
        attrRes = SkinAttr.Toolbar[SkinAttr.Toolbar_subtitleTextAppearance];
        resourceId = skinCache.getResourceId(attrRes);
        if (resourceId > 0) {
            setSubtitleTextAppearance(context, resourceId);
        }
    }
}
