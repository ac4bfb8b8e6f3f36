/*
 * Holds color resource ids as int constants; notification_action_color_filter is a blank final set
 * in the static block, so it is not inlined into callers.
 */
package res;

public abstract class ColorIds {

    public static final int notification_action_color_filter;
    public static final int notification_icon_bg_color = 2131100472;
    public static final int androidx_core_ripple_material_light = 2131099694;
    public static final int androidx_core_secondary_text_default_material_light = 2131099695;
    public static final int call_notification_answer_color = 2131099713;
    public static final int call_notification_decline_color = 2131099714;

    static {
        notification_action_color_filter = 2131100468;
    }
}
