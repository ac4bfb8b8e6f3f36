package app.shortcut;

import java.util.Locale;

/**
 * The device language as sent in the "locale" request header.
 */
public abstract class LocaleUtils {

    /**
     * The BCP 47 tag of the default locale, e.g. "en-US" or "zh-Hans-CN".
     */
    public static String getLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }
}
