/*
 * A button that records which resource ids its text color, background and background tint
 * attributes referenced at inflation, then reapplies them through the view's context whenever
 * applySkin runs. The constructor fills a SkinResourceCache from two styled-attribute reads.
 * applySkin looks each attribute up and sets only those with a positive id, so unset attributes
 * leave the current look alone.
 */
package skin2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import res.SkinAttr;
import theme.Attr;

public class SkinnableButton extends AppCompatButton implements Skinnable{

    private SkinResourceCache skinCache;

    public SkinnableButton(Context context, AttributeSet attrs) {
        // Delegates with Attr.buttonStyle as the default style attribute, so ids supplied by the
        // theme's button style are captured too.
        this(context, attrs, Attr.buttonStyle);
    }

    public SkinnableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.skinCache = new SkinResourceCache();
        int[] viewAttr = SkinAttr.SkinnableView;
        // Each TypedArray is recycled right after its ids are copied out; the cache keeps plain
        // ints, not the array.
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
            // The background is replaced before the tint is set, so the tint list acts on the
            // newly loaded drawable.
            this.setBackgroundDrawable(ContextCompat.getDrawable(context, resourceId));
        }
        attrRes = SkinAttr.SkinnableBackground[SkinAttr.SkinnableBackground_backgroundTint];
        resourceId = this.skinCache.getResourceId(attrRes);
        if (resourceId > 0) {
            setSupportBackgroundTintList(ContextCompat.getColorStateList(context, resourceId));
        }
        attrRes = SkinAttr.SkinnableView[SkinAttr.SkinnableView_android_textColor];
        resourceId = this.skinCache.getResourceId(attrRes);
        if (resourceId > 0) {
            setTextColor(ContextCompat.getColorStateList(context, resourceId));
        }
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
    }
}
