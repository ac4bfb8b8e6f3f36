/*
 * Holds drawable resource ids as int constants for call and notification visuals; only
 * notification_icon_background is a blank final, assigned in the static block and read at run time
 * rather than inlined.
 */
package res;

public abstract class DrawableIds {

    /**
     * It has no initializer, so it is not a compile-time constant, and the static block below must
     * assign it exactly once.
     */
    public static final int notification_icon_background;

    public static final int ic_call_answer = 2131230920;
    public static final int ic_call_answer_low = 2131230921;
    public static final int ic_call_answer_video = 2131230922;
    public static final int ic_call_answer_video_low = 2131230923;
    public static final int ic_call_decline = 2131230924;
    public static final int ic_call_decline_low = 2131230925;
    public static final int notification_action_background = 2131231115;
    public static final int notification_bg = 2131231116;
    public static final int notification_bg_low = 2131231117;
    public static final int notification_bg_low_normal = 2131231118;
    public static final int notification_bg_low_pressed = 2131231119;
    public static final int notification_bg_normal = 2131231120;
    public static final int notification_bg_normal_pressed = 2131231121;
    public static final int notification_oversize_large_icon_bg = 2131231125;
    public static final int notification_template_icon_bg = 2131231126;
    public static final int notification_template_icon_low_bg = 2131231127;
    public static final int notification_tile_bg = 2131231128;
    public static final int notify_panel_notification_icon_bg = 2131231131;

    static {
        notification_icon_background = 2131231124;
    }
}
