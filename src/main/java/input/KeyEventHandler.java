package input;

import android.app.Activity;
import android.content.Context;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hook for key events from a hardware keyboard: while one is typing, the on-screen keyboard is
 * hidden so it does not cover the form. The event itself is left to the normal dispatch.
 */
public abstract class KeyEventHandler {

    /**
     * True when the soft keyboard was asked to hide.
     */
    public static boolean handle(KeyEvent keyEvent, Activity activity) {
        InputDevice device = keyEvent.getDevice();
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || device == null || device.isVirtual()
                || device.getKeyboardType() != InputDevice.KEYBOARD_TYPE_ALPHABETIC) {
            return false;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus == null || imm == null) {
            return false;
        }
        return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
