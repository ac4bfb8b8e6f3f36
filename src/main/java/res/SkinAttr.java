package res;

import com.telteren.R;

/**
 * Styleables of the skinnable views: the Skinnable* ones are declared in res/values/attrs_skin.xml,
 * Toolbar is AppCompat's.
 */
public abstract class SkinAttr {
    public static final int[] SkinnableBackground = R.styleable.SkinnableBackground;
    public static final int SkinnableBackground_android_background = R.styleable.SkinnableBackground_android_background;
    public static final int SkinnableBackground_backgroundTint = R.styleable.SkinnableBackground_backgroundTint;
    public static final int[] SkinnableView = R.styleable.SkinnableView;
    public static final int SkinnableView_android_textColor = R.styleable.SkinnableView_android_textColor;
    public static final int[] SkinnableEditText = R.styleable.SkinnableEditText;
    public static final int SkinnableEditText_android_textColor = R.styleable.SkinnableEditText_android_textColor;
    public static final int SkinnableEditText_android_textColorHint = R.styleable.SkinnableEditText_android_textColorHint;
    public static final int[] SkinnableImageView = R.styleable.SkinnableImageView;
    public static final int SkinnableImageView_android_src = R.styleable.SkinnableImageView_android_src;
    public static final int[] Toolbar = R.styleable.Toolbar;
    public static final int Toolbar_titleTextAppearance = R.styleable.Toolbar_titleTextAppearance;
    public static final int Toolbar_subtitleTextAppearance = R.styleable.Toolbar_subtitleTextAppearance;
}
