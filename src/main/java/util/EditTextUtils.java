package util;

import android.widget.EditText;

/**
 * EditText helpers.
 */
public abstract class EditTextUtils {

    /**
     * Puts the field back into its read-only state: it drops focus and cannot take it again until
     * the caller makes it focusable (e.g. when editing starts).
     */
    public static void reset(EditText editText) {
        editText.clearFocus();
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
    }
}
