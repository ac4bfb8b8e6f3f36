package app.text;

import android.widget.TextView;

/**
 * Text measurements of a TextView.
 */
public abstract class LineHeights {

    /**
     * The height of one line in pixels: the font's line spacing times the view's spacing
     * multiplier, plus its extra spacing.
     */
    public static float getLineHeight(TextView textView) {
        float spacing = textView.getPaint().getFontSpacing();
        return spacing * textView.getLineSpacingMultiplier() + textView.getLineSpacingExtra();
    }
}
