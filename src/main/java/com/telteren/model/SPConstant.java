/*
 * Holds string constants that the class comment describes as keys for stored preferences, along
 * with strings whose names start with EVENT_. Nothing here reads or writes storage, so each
 * constant matters only through the string value it carries. Saved entries are found by that
 * value, so changing a value orphans data already saved under the old one, while renaming a
 * constant leaves stored data reachable. Several values differ from their constant names, so
 * search for a stored key by its value.
 */
package com.telteren.model;

/**
 * SharedPreferences 中key字符串存储集合
 */
public class SPConstant {

    /**
     * 开启开发者模式
     */
    public static final String DEVELOPER_MODE = "DEVELOPER_MODE";
    public static final String HAVE_NEW_NATIVE_APP_VERSION = "HAVE_NEW_NATIVE_APP_VERSION";
    public static final String NEW_NATIVE_APP_DOWNLOAD_URL = "NEW_NATIVE_APP_DOWNLOAD_URL";
    /**
     * Code that matches these lowercase event strings must use the values exactly as spelled here,
     * including "keybaord".
     */
    public static final String EVENT_MOTION_BEGAN = "event_motion_began";
    public static final String EVENT_MOTION_ENDED = "event_motion_ended";
    public static final String EVENT_PUSH_NOTIFICATION = "event_push_notification";
    public static final String EVENT_KEYBAORD_APPEARING = "event_keybaord_appearing";
    public static final String EVENT_KEYBAORD_DISAPPEARING = "event_keybaord_disappearing";
    public static final String EVENT_GOBACK = "event_goback";
    public static final String EVENT_SIGNOUT = "event_signout";
    public static final String EVENT_TELTEREN_BECOMING_ACTIVE = "event_telteren_becoming_active";
    public static final String EVENT_SETTINGSVIEW_BECOMING_ACTIVE = "event_settingsview_becoming_active";
    public static final String EVENT_SETTINGSVIEW_BECAME_INACTIVE = "event_settingsview_became_inactive";
    public static final String EVENT_TELTEREN_BECAME_INACTIVE = "event_telteren_became_inactive";
    /**
     * These values do not all echo their names: ID_BEFROE_UPDATE holds "ID_BEFORE_UPDATE",
     * MIDLOGIN_BEFORE_UPDATE holds "MID_BEFORE_UPDATE" and PACKAGE_BEFORE_UPDATE holds
     * "STATE_BEFORE_UPDATE", so the stored key is the value, not the name.
     */
    public static final String ID_BEFROE_UPDATE = "ID_BEFORE_UPDATE";
    public static final String MIDLOGIN_BEFORE_UPDATE = "MID_BEFORE_UPDATE";
    public static final String PACKAGE_BEFORE_UPDATE = "STATE_BEFORE_UPDATE";
    public static final String INFO_BEFORE_UPDATE = "INFO_BEFORE_UPDATE";
    public static final String TYPE_BEFORE_UPDATE = "TYPE_BEFORE_UPDATE";
    public static final String NAME_BEFORE_UPDATE = "NAME_BEFORE_UPDATE";
    public static final String BEFORE_REFRESH_TIME = "BEFORE_REFRESH_TIME";
    public static final String PREVIOUS_VERSION = "PREVIOUS_VERSION";

    public static final String IS_FIRST_RUN = "IS_FIRST_RUN";
    public static final String OPEN_NATIVE_WINDOW_BY_SHORTCUTS = "OPEN_NATIVE_WINDOW_BY_SHORTCUTS";
    public static final String BIOMETRIC_SECURITY = "BIOMETRIC_SECURITY";
    public static final String LEFT_MODE = "LEFT_MODE";
    public static final String FAVORITES_WIDGET_ID = "FAVORITES_WIDGET_ID";
    /**
     * The entry is stored under "dark_mode", not "IS_NIGHT", so a lookup by string must use the
     * lowercase value.
     */
    public static final String IS_NIGHT = "dark_mode";

    /**
     * MIDLOGIN is stored as "MID" and MID_ID as "MID_APP_ID"; both are separate keys from the
     * "MID_BEFORE_UPDATE" entry above.
     */
    public static final String MIDLOGIN = "MID";
    public static final String MID_ID = "MID_APP_ID";

    public static final String PHONE_REGISTER = "PHONE_REGISTER";

    public static final String NOW_LOGOUT = "NOW_LOGOUT";
    public static final String PASSWORD_STATE = "PASSWORD_STATE";
    public static final String SECURITY_QUESTIONS = "SECURITY_QUESTIONS";

    public static final String SHARE_APPID = "SHARE_APPID";

    public static final String KEYBOARD_ACTION = "KEYBOARD_ACTION_KEYCODE";

    /**
     * Each snooze slot keeps its hour and minute under two separate keys, so reading one slot's
     * time takes both entries.
     */
    public static final String SNOOZE_AFTERNOON_HOUR = "SNOOZE_AFTERNOON_HOUR";
    public static final String SNOOZE_AFTERNOON_MINUTE = "SNOOZE_AFTERNOON_MINUTE";
    public static final String SNOOZE_EVENING_HOUR = "SNOOZE_EVENING_HOUR";
    public static final String SNOOZE_EVENING_MINUTE = "SNOOZE_EVENING_MINUTE";
    public static final String SNOOZE_MORNING_HOUR = "SNOOZE_MORNING_HOUR";
    public static final String SNOOZE_MORNING_MINUTE = "SNOOZE_MORNING_MINUTE";
    public static final String SNOOZE_CUSTOM_HOUR = "SNOOZE_CUSTOM_HOUR";
    public static final String SNOOZE_CUSTOM_MINUTE = "SNOOZE_CUSTOM_MINUTE";

    public static final String DELETE_LOCAL_READ_NOTIFICATION = "DELETE_LOCAL_READ_NOTIFICATION";

    public static final String NOTIFICATION_WORKER_STATUS = "NOTIFICATION_WORKER_STATUS";
    public static final String SHOW_NOTIFICATION_IN_TP = "SHOW_NOTIFICATION_IN_TP";
    public static final String NOTIFICATION_SHOW_ERROR = "NOTIFICATION_SHOW_ERROR";
    public static final String SHOW_NOTIFICATION_COUNT_IN_TP = "SHOW_NOTIFICATION_COUNT_IN_TP";
    public static final String NOTIFICATION_IS_REDIRECT = "NOTIFICATION_IS_REDIRECT";
    public static final String NOTIFICATION_CURSOR = "NOTIFICATION_CURSOR";
    /**
     * The lowercase "notification_status" is a different key from NOTIFICATION_WORKER_STATUS and
     * NOTIFICATION_SHOW_ERROR above.
     */
    public static final String NOTIFICATION_STATUS = "notification_status";
    public static final String SHOW_NATIVE_TOUCH_POINT = "SHOW_NATIVE_TOUCH_POINT";
    public static final String TOUCH_POINT_STATE = "TOUCH_POINT_STATE";

    public static final String NOTIFICATION_URL = "NOTIFICATION_URL";
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    public static final String NOTIFICATION_SORT_TYPE = "NOTIFICATION_SORT_TYPE";
    public static final String NOTIFICATION_MESSAGE_ID = "NOTIFICATION_MESSAGE_ID";
    public static final String NOTIFICATION_APP_ID = "NOTIFICATION_APP_ID";
    public static final String NOTIFICATION_APP_NAME = "NOTIFICATION_APP_NAME";

    public static final String SHORTCUTS_LOGIN = "SHORTCUTS_LOGIN";
    /**
     * SHORTCUTS_DETAIL holds the mixed-case "Detail", unlike the other SHORTCUTS_* values, which
     * repeat their names.
     */
    public static final String SHORTCUTS_DETAIL = "Detail";
    public static final String SHORTCUTS_TELTEREN_OPTION_LOGIN = "SHORTCUTS_TELTEREN_OPTION_LOGIN";
    public static final String SHORTCUTS_LONGLABEL = "SHORTCUTS_LONGLABEL";

    public static final String APP_INFO = "APP_INFO";
    public static final String APP_INFO_LOGIN = "APP_INFO_LOGIN";
    public static final String APP_NAME = "APP_NAME";
    public static final String APP_PACKAGE = "APP_PACKAGE";
    public static final String APP_TYPE = "APP_TYPE";

    public static final String SHORTCUTS_LOGIN_UNINSTALL_APP = "SHORTCUTS_LOGIN_UNINSTALL_APP";

    public static final String HTML_UPDATE = "HTML_UPDATE";
    public static final String SHARE = "SHARE";

    public static final String EXTERNAL_LINK_WAY = "EXTERNAL_LINK_WAY";
    public static final String CHECKED_OPEN_WAY_LABEL = "CHECKED_OPEN_WAY_LABEL";

    public static final String H5_STATUS_BAR_COLOR = "H5_STATUS_BAR_COLOR";
    /**
     * The lowercase "no_first_install" is a separate key from IS_FIRST_RUN; no value here is
     * derived from another.
     */
    public static final String NO_FIRST_INSTALL = "no_first_install";

    /**
     * The value is the camel-case "NoSupportGoogleService", not the constant name.
     */
    public static final String NO_SUPPORT_GOOGLE_SERVICE = "NoSupportGoogleService";
    public static final String SHOW_INSTALL_APP_IN_TP = "SHOW_INSTALL_APP_IN_TP";
    public static final String SHOW_HEAP_IN_WEB_APPS = "SHOW_HEAP_IN_WEB_APPS";

    public static final String TOUCH_POINT_STYLE_COLOR = "TOUCH_POINT_STYLE_COLOR";
    public static final String TOUCH_POINT_STYLE_COLOR_ALPHA = "TOUCH_POINT_STYLE_COLOR_ALPHA";

    public static final String SHOW_TOUCH_POINT_WITH_KEYBOARD = "SHOW_TOUCH_POINT_WITH_KEYBOARD";

    /**
     * "pushToken" and "Domestic_Push_Token" follow different casing styles and are two distinct
     * keys.
     */
    public static final String PUSH_TOKEN = "pushToken";
    public static final String DOMESTIC_PUSH_TOKEN = "Domestic_Push_Token";

    /**
     * A custom snooze date is split into year, month and day keys, next to the SNOOZE_CUSTOM hour
     * and minute keys above.
     */
    public static final String SNOOZE_CUSTOM_DAY = "SNOOZE_CUSTOM_DAY";
    public static final String SNOOZE_CUSTOM = "SNOOZE_CUSTOM";
    public static final String SNOOZE_CUSTOM_YEAR = "SNOOZE_CUSTOM_YEAR";
    public static final String SNOOZE_CUSTOM_MONTH = "SNOOZE_CUSTOM_MONTH";
    public static final String SNOOZE_CUSTOM_SETTINGS_DATE="SNOOZE_CUSTOM_SETTINGS_DATE";
    public static final String SNOOZE_WEEKENDS = "SNOOZE_WEEKENDS";
    public static final String SNOOZE_WEEKENDS_SETTINGS = "SNOOZE_WEEKENDS_SETTINGS";
    public static final String OPEN_NOTIFICATION_WHEN_SNOOZE = "OPEN_NOTIFICATION_WHEN_SNOOZE";
    public static final String WIDGET_LOADING_SHOW = "WIDGET_LOADING_SHOW";

    public static final String DELETE_OLD_LOG_FILE = "DELETE_OLD_LOG_FILE";
    /**
     * HOVER_IS_OPEN holds "HOVER_TO_CLOSE" while HOVER_OPEN holds "HOVER_IS_OPEN", so the constant
     * named HOVER_IS_OPEN and the string "HOVER_IS_OPEN" refer to different entries; match stored
     * data by value.
     */
    public static final String HOVER_IS_OPEN = "HOVER_TO_CLOSE";
    public static final String HOVER_OPEN = "HOVER_IS_OPEN";
}
