/*
 * Stores and reads the SHOW_TOUCH_POINT_WITH_KEYBOARD flag through ConfigPreferences, and the
 * getter returns what that store holds.
 */
package com.telteren.manager;

public abstract class TouchPointKeyboardSetting {

    private static boolean touchPointWithKeyboard;

    public static final boolean isTouchPointWithKeyboard() {
        return ConfigPreferences.getInstance().getBoolean2("SHOW_TOUCH_POINT_WITH_KEYBOARD");
    }

    public static final void setTouchPointWithKeyboard(boolean value) {
        // This preference write is the value isTouchPointWithKeyboard reads back.
        ConfigPreferences.getInstance().putBoolean("SHOW_TOUCH_POINT_WITH_KEYBOARD",
                value);
        touchPointWithKeyboard = value;
    }

}
