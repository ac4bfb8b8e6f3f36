package app.touchpoint;

import org.json.JSONException;
import org.json.JSONObject;

import app.touchpoint2.ShortcutEntry;
import app.touchpoint2.TouchPointUtil;
import app.util.StringUtil;

/**
 * A launcher shortcut the app was started from (ShortcutsUtil.putShortcutExtras): a page of the app
 * (detail holds its touch-point node) or one of the Telteren options, whose number the label
 * then holds.
 */
public class Shortcut {

    private final String label;
    private final String detail;
    private final boolean option;

    public Shortcut(String label, String detail, boolean option) {
        this.label = label;
        this.detail = detail;
        this.option = option;
    }

    public String getLabel() {
        return label;
    }

    public boolean isOption() {
        return option;
    }

    /**
     * The Telteren option number (1 notifications, 2 quick action, 3 back), -1 when unreadable.
     */
    public int getOption() {
        try {
            return Integer.parseInt(label.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * The page node, or null when the detail is missing or unreadable.
     */
    public ShortcutEntry getEntry() {
        if (StringUtil.isBlank(detail)) {
            return null;
        }
        try {
            return TouchPointUtil.parseSimpleTouchPoint(new JSONObject(detail));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
