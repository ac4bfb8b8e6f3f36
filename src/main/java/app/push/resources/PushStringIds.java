/*
 * Static int ids of push and HMS string resources, all final.
 */
package app.push.resources;

/**
 * String resource ids used by the HMS and push components.
 */
public abstract class PushStringIds {
    public static final int push_cat_head;
    public static final int push_cat_body;
    public static final int hms_apk_not_installed_hints = 2131821084;
    public static final int hms_bindfaildlg_title = 2131821086;
    public static final int hms_bindfaildlg_message = 2131821085;
    public static final int hms_confirm = 2131821087;
    public static final int hms_spoof_hints = 2131821090;
    public static final int hms_is_spoof = 2131821088;

    static {
        // Blank finals assigned here are not compile-time constants, unlike the inline ones.
        // Callers therefore read them at run time instead of inlining the values.
        push_cat_body = 2131821215;
        push_cat_head = 2131821216;
    }
}
