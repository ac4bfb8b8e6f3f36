/*
 * Holds dimension resource ids as int constants for compat buttons and notification layouts. Ids
 * given inline are compile-time constants copied into any class that uses them. The blank finals
 * get their values in the static block, so readers load them from this class once it has
 * initialized. Either way, no value changes after class initialization.
 */
package res;

public abstract class DimenIds {

    public static final int compat_button_inset_horizontal_material = 2131165281;
    public static final int compat_button_inset_vertical_material = 2131165282;
    public static final int compat_button_padding_horizontal_material = 2131165283;
    public static final int compat_button_padding_vertical_material = 2131165284;
    public static final int compat_control_corner_material = 2131165285;
    /**
     * This is a blank final, so its value comes from the static block rather than being inlined.
     */
    public static final int compat_notification_large_icon_max_height;
    public static final int compat_notification_large_icon_max_width;
    public static final int notification_action_icon_size = 2131166052;
    public static final int notification_action_text_size = 2131166053;
    public static final int notification_big_circle_margin;
    public static final int notification_content_margin_start = 2131166055;
    public static final int notification_large_icon_height = 2131166056;
    public static final int notification_large_icon_width;
    public static final int notification_main_column_padding_top = 2131166058;
    public static final int notification_media_narrow_margin = 2131166059;
    public static final int notification_right_icon_size;
    public static final int notification_right_side_padding_top = 2131166061;
    public static final int notification_small_icon_background_padding;
    public static final int notification_small_icon_size_as_large;
    public static final int notification_subtext_size;
    public static final int notification_top_pad;
    public static final int notification_top_pad_large_text;

    static {
        compat_notification_large_icon_max_height = 2131165286;
        compat_notification_large_icon_max_width = 2131165287;
        notification_big_circle_margin = 2131166054;
        notification_large_icon_width = 2131166057;
        notification_right_icon_size = 2131166060;
        notification_small_icon_background_padding = 2131166062;
        notification_small_icon_size_as_large = 2131166063;
        notification_subtext_size = 2131166064;
        notification_top_pad = 2131166065;
        notification_top_pad_large_text = 2131166066;
    }
}
