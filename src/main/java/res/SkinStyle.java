package res;

import com.telteren.R;

/**
 * Theme attributes naming the default styles of skinnable views.
 */
public abstract class SkinStyle {
    public static final int imageButtonStyle = R.attr.imageButtonStyle;
}
