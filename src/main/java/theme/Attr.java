package theme;

import com.telteren.R;

/**
 * Theme attributes: AppCompat's and RecyclerView's default-style attributes, the view theme
 * attribute, and materialThemeOverlay (declared in res/values/attrs_skin.xml).
 */
public abstract class Attr {
    public static final int buttonStyle = R.attr.buttonStyle;
    public static final int editTextStyle = R.attr.editTextStyle;
    public static final int toolbarStyle = R.attr.toolbarStyle;
    public static final int recyclerViewStyle = R.attr.recyclerViewStyle;
    public static final int theme = R.attr.theme;
    public static final int materialThemeOverlay = R.attr.materialThemeOverlay;
}
