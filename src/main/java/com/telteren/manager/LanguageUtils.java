/*
 * Reads the device language from the default Locale and routes an AbstractTask by it. Chinese
 * calls cancel, English calls perform, and every other language calls execute.
 */
package com.telteren.manager;

import app.callback.AbstractTask;
import app.shortcut.LocaleUtils;
import app.util.Logger;

import java.util.Locale;

/**
 * 应用语言管理器 LanguageUtil
 * 提供国际化相关的语言判断
 */
public abstract class LanguageUtils {
    /**
     * Delegates to LocaleUtils rather than reading Locale here.
     */
    public static String getLanguageTag() {
        return LocaleUtils.getLanguageTag();
    }

    public static void dispatchByLanguage(AbstractTask handler) {
        Locale current = Locale.getDefault();
        String language = current.getLanguage();
        Logger.logVerbose("LanguageManager_handler", "language=>" + language + "||" + current.getCountry() + "||" + current.getScript());
        // Only the language code is compared, case-insensitively, so zh-CN and zh-TW both lead to
        // cancel.
        if ("zh".equalsIgnoreCase(language)) {
            handler.cancel();
        } else if ("en".equalsIgnoreCase(language)) {
            handler.perform();
        } else {
            handler.execute();
        }
    }

    /**
     * 判断当前语言是否中文
     */
    public static boolean isChinese() {
        // The default Locale is read on every call, so a change takes effect at once.
        Locale current = Locale.getDefault();
        String language = current.getLanguage();
        return "zh".equalsIgnoreCase(language);
    }
}
