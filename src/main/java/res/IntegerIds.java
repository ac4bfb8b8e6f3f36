/*
 * Exposes one integer resource id, assigned at class initialization rather than inlined.
 */
package res;

public abstract class IntegerIds {

    public static final int status_bar_notification_info_maxnum;

    static {
        status_bar_notification_info_maxnum = 2131361861;
    }
}
