/*
 * Static accessors for two ConfigPreferences values: whether hover opening is on, and which
 * open-way label is selected.
 */
package com.telteren.manager;

public abstract class OpenWaySettings {
    public final static boolean isHoverOpen() {
        // Checks hasKey first, so an unset preference reads as false rather than whatever
        // getBoolean2 gives for a missing key.
        if (ConfigPreferences.getInstance().hasKey("HOVER_IS_OPEN")) {
            return ConfigPreferences.getInstance().getBoolean2("HOVER_IS_OPEN");
        }
        return false;
    }

    public final static void setHoverOpen(boolean isOpen) {
        ConfigPreferences.getInstance().putBoolean("HOVER_IS_OPEN", isOpen);
    }

    public final static void setCheckedOpenWayLabel(int which) {
        ConfigPreferences.getInstance().putInt("CHECKED_OPEN_WAY_LABEL", which);
    }

    public final static int getCheckedOpenWayLabel() {
        return ConfigPreferences.getInstance().getInt2("CHECKED_OPEN_WAY_LABEL");
    }
}
