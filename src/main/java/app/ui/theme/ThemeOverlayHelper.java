package app.ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import theme.Attr;

/**
 * Helper for applying a material theme overlay to a context.
 */
public abstract class ThemeOverlayHelper {
    /**
     * Order matters: readThemeResource reads index 0 as the platform theme and index 1 as the
     * app's own attribute.
     */
    private static final int[] themeAttrs = {android.R.attr.theme, Attr.theme};
    private static final int[] overlayAttrs = {Attr.materialThemeOverlay};

    private static int readThemeResource(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);
        int theme = a.getResourceId(0, 0);
        int rTheme = a.getResourceId(1, 0);
        a.recycle();
        // The platform attribute takes precedence; 0 is returned when neither attribute is set.
        if (theme == 0) {
            return rTheme;
        }
        return theme;
    }

    private static int readMaterialOverlayId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Uses defStyleAttr and defStyleRes, so an overlay coming from a default style is found
        // too.
        TypedArray a = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        int overlay = a.getResourceId(0, 0);
        a.recycle();
        return overlay;
    }

    /**
     * Wraps the context with the material theme overlay from the attributes, unless there is none
     * or the context already uses it, then applies the theme attribute on top.
     */
    public static Context createThemedContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int overlayId = readMaterialOverlayId(context, attrs, defStyleAttr, defStyleRes);
        // An overlay the context already carries is not wrapped again, so nested inflation does
        // not stack identical wrappers.
        boolean alreadyApplied = (context instanceof ContextThemeWrapper)
                && ((ContextThemeWrapper) context).getThemeResId() == overlayId;
        if (overlayId == 0 || alreadyApplied) {
            return context;
        }
        ContextThemeWrapper themed = new ContextThemeWrapper(context, overlayId);
        // Read from the original context and applied with force=true, so the view's theme
        // attribute overrides values from the overlay.
        int themeRes = readThemeResource(context, attrs);
        if (themeRes != 0) {
            themed.getTheme().applyStyle(themeRes, true);
        }
        return themed;
    }
}
