/*
 * Holds integer view ids as public static final int fields, with the names in ASCII order and the
 * values strictly increasing in that same order, from 2131296312 to 2131297409. Each field is a
 * compile-time constant, so the compiler copies the number into every class that reads it. A
 * changed value only reaches callers that are recompiled, and any of these ids can serve as a case
 * label in a switch.
 */
package app.res.ids;

/**
 * Declared abstract, so it cannot be created with new; it has no instance state and is only read
 * through its static fields.
 */
public abstract class ViewIds {
    /**
     * The first eighteen fields, down to actions, take the consecutive values 2131296312 to
     * 2131296329, each one more than the field above.
     */
    public static final int action_bar = 2131296312;
    public static final int action_bar_activity_content = 2131296313;
    public static final int action_bar_container = 2131296314;
    public static final int action_bar_root = 2131296315;
    public static final int action_bar_spinner = 2131296316;
    public static final int action_bar_subtitle = 2131296317;
    public static final int action_bar_title = 2131296318;
    public static final int action_container = 2131296319;
    public static final int action_context_bar = 2131296320;
    public static final int action_divider = 2131296321;
    public static final int action_image = 2131296322;
    public static final int action_menu_divider = 2131296323;
    public static final int action_menu_presenter = 2131296324;
    public static final int action_mode_bar = 2131296325;
    public static final int action_mode_bar_stub = 2131296326;
    public static final int action_mode_close_button = 2131296327;
    public static final int action_text = 2131296328;
    public static final int actions = 2131296329;

    /**
     * Here the values jump from 2131296329 to 2131296336, so the ids are not a dense range; no id
     * may be reached by adding an offset to another.
     */
    public static final int activity_chooser_view_content = 2131296336;
    public static final int add = 2131296348;
    public static final int alertTitle = 2131296353;
    public static final int async = 2131296391;
    public static final int auto = 2131296392;
    public static final int back = 2131296396;
    public static final int blocking = 2131296421;
    public static final int bottom = 2131296423;

    public static final int buttonPanel = 2131296432;
    public static final int checkbox = 2131296443;
    public static final int chronometer = 2131296445;
    /**
     * content and contentPanel are adjacent at 2131296459 and 2131296460, as are custom and
     * customPanel at 2131296467 and 2131296468, yet the two pairs are seven apart.
     */
    public static final int content = 2131296459;
    public static final int contentPanel = 2131296460;
    public static final int custom = 2131296467;
    public static final int customPanel = 2131296468;

    public static final int decor_content_parent = 2131296493;
    public static final int default_activity_button = 2131296494;
    public static final int edit_query = 2131296592;
    public static final int end = 2131296605;

    public static final int expand_activities_button = 2131296612;
    public static final int expanded_menu = 2131296613;
    public static final int forever = 2131296643;
    public static final int front = 2131296818;
    public static final int group_divider = 2131296827;
    public static final int home = 2131296836;
    public static final int icon = 2131296858;
    public static final int icon_group = 2131296859;
    public static final int image = 2131296865;

    public static final int info = 2131296868;
    public static final int italic = 2131296871;
    public static final int left = 2131296937;
    public static final int line1 = 2131296944;
    public static final int line3 = 2131296945;
    public static final int listMode = 2131296947;
    public static final int list_item = 2131296952;
    public static final int message = 2131297000;

    public static final int multiply = 2131297049;
    /**
     * From none through on, seven names hold the consecutive values 2131297071 to 2131297077.
     */
    public static final int none = 2131297071;
    public static final int normal = 2131297072;
    public static final int notification_background = 2131297073;
    public static final int notification_main_column = 2131297074;
    public static final int notification_main_column_container = 2131297075;
    public static final int off = 2131297076;
    public static final int on = 2131297077;


    public static final int parentPanel = 2131297103;
    public static final int progress_circular = 2131297121;
    public static final int progress_horizontal = 2131297122;
    public static final int radio = 2131297131;
    public static final int redEye = 2131297135;

    public static final int right = 2131297141;
    public static final int right_icon = 2131297145;
    public static final int right_side = 2131297147;
    public static final int screen = 2131297158;
    public static final int scrollIndicatorDown = 2131297161;
    public static final int scrollIndicatorUp = 2131297162;
    public static final int scrollView = 2131297163;
    /**
     * The search_ names keep ASCII order, but their values are not contiguous: search_button is
     * 2131297168 and search_close_btn is 2131297171, three apart.
     */
    public static final int search_badge = 2131297166;
    public static final int search_bar = 2131297167;
    public static final int search_button = 2131297168;
    public static final int search_close_btn = 2131297171;
    public static final int search_edit_frame = 2131297172;
    public static final int search_go_btn = 2131297173;

    public static final int search_mag_icon = 2131297177;
    public static final int search_plate = 2131297178;
    public static final int search_src_text = 2131297179;
    public static final int search_voice_btn = 2131297180;
    public static final int select_dialog_listview = 2131297202;

    public static final int shortcut = 2131297235;


    public static final int spacer = 2131297262;
    public static final int split_action_bar = 2131297265;

    /**
     * The three src_ names hold 2131297269 to 2131297271 in a row, and start follows two further
     * on at 2131297273.
     */
    public static final int src_atop = 2131297269;
    public static final int src_in = 2131297270;
    public static final int src_over = 2131297271;
    public static final int start = 2131297273;
    public static final int submenuarrow = 2131297286;
    public static final int submit_area = 2131297287;

    public static final int tabMode = 2131297302;

    /**
     * The tag_ names take 2131297312 to 2131297314 in a row; text, at 2131297316, is two past the
     * last of them.
     */
    public static final int tag_transition_group = 2131297312;
    public static final int tag_unhandled_key_event_manager = 2131297313;
    public static final int tag_unhandled_key_listeners = 2131297314;
    /**
     * text2 sorts before textSpacerNoButtons and titleDividerNoCustom before title_template
     * because characters compare by code, where digits and upper-case letters rank below the
     * underscore and the lower-case letters.
     */
    public static final int text = 2131297316;
    public static final int text2 = 2131297317;
    public static final int textSpacerNoButtons = 2131297319;
    public static final int textSpacerNoTitle = 2131297320;
    public static final int texture_view = 2131297332;
    public static final int time = 2131297337;
    public static final int title = 2131297339;
    public static final int titleDividerNoCustom = 2131297340;
    public static final int title_template = 2131297341;
    public static final int top = 2131297344;
    public static final int topPanel = 2131297345;
    public static final int torch = 2131297349;
    public static final int uniform = 2131297369;
    public static final int up = 2131297371;
    /**
     * wrap_content is the last and largest value, 2131297409, still below Integer.MAX_VALUE of
     * 2147483647, so every id here is a positive int.
     */
    public static final int wrap_content = 2131297409;
}
