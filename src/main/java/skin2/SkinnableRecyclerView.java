/*
 * A recycler view that stores the resource id of its background attribute at inflation and, when
 * applySkin is called, sets a drawable freshly loaded from that id through its current context.
 */
package skin2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import res.SkinAttr;
import theme.Attr;

public class SkinnableRecyclerView extends RecyclerView implements Skinnable{

    private SkinResourceCache skinCache;

    public SkinnableRecyclerView(Context context, AttributeSet attrs) {
        // Attr.recyclerViewStyle is the default style attribute, so a background given by the
        // theme's recycler view style is captured as well.
        this(context, attrs, Attr.recyclerViewStyle);
    }

    public SkinnableRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // An unset background yields -1 from the cache, which fails this check and keeps the
        // existing background.
        if (resourceId > 0) {
            setBackground(ContextCompat.getDrawable(context, resourceId));
        }
    }
}
