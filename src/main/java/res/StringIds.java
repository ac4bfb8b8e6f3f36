/*
 * Holds string resource ids for call notification actions and texts as int constants, plus one
 * overflow string id that is a blank final set during class initialization.
 */
package res;

public abstract class StringIds {

    public static final int status_bar_notification_info_overflow;

    public static final int call_notification_answer_action = 2131821027;
    public static final int call_notification_answer_video_action = 2131821028;
    public static final int call_notification_decline_action = 2131821029;
    public static final int call_notification_hang_up_action = 2131821030;
    public static final int call_notification_incoming_text = 2131821031;
    public static final int call_notification_ongoing_text = 2131821032;
    public static final int call_notification_screening_text = 2131821033;

    static {
        status_bar_notification_info_overflow = 2131821225;
    }
}
