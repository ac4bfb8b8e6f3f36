/*
 * Holds layout resource ids as int constants; the three notification layouts declared first are
 * blank finals set in the static block, while the rest are inline compile-time constants.
 */
package res;

public abstract class LayoutIds {

    public static final int notification_action;
    public static final int notification_action_tombstone;
    public static final int notification_template_custom_big;

    public static final int custom_dialog = 2131492926;
    public static final int ime_base_split_test_activity = 2131493010;
    public static final int ime_secondary_split_test_activity = 2131493011;
    public static final int notification_template_icon_group = 2131493129;
    public static final int notification_template_part_chronometer = 2131493130;
    public static final int notification_template_part_time = 2131493131;

    static {
        notification_action = 2131493126;
        notification_action_tombstone = 2131493127;
        notification_template_custom_big = 2131493128;
    }
}
