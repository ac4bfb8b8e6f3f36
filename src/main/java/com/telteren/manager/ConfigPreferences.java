/*
 * Stores small settings (flags, counters, strings and a saved touch-point position) in one private
 * SharedPreferences file, reached through a single process-wide instance. Every getter and setter
 * resolves the file again through getPrefs, so all they share is the Context captured by init.
 * Getters fall back to fixed defaults for absent keys, and each put method writes one key and
 * commits it.
 */
package com.telteren.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the "telteren_config" SharedPreferences file. init must run before getInstance, which
 * returns null until then.
 */
public class ConfigPreferences {
    private static ConfigPreferences instance;
    private Context context;
    private static String prefsName = "telteren_config";
    private static String loginTypeKey = "loginType";
    private static String touchPointXKey = "touchPointX";
    private static String touchPointYKey = "touchPointY";

    private ConfigPreferences(Context context) {
        this.context = context;
    }

    public static ConfigPreferences getInstance() {
        return instance;
    }

    public static void init(Context context) {
        // A second init call is ignored, so the Context from the first call is the one every later
        // read and write uses.
        if (instance == null) {
            instance = new ConfigPreferences(context);
        }
    }

    /**
     * Absent keys read as false here, 0 in getInt2 and getLong2, and the empty string in
     * getString2; use hasKey to tell a stored 0 or false from a missing key.
     */
    public boolean getBoolean2(String key) {
        return getPrefs().getBoolean(key, false);
    }

    public int getInt2(String key) {
        return getPrefs().getInt(key, 0);
    }

    public int getIntWithDefault(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    /**
     * Gives -1 for a missing key, so callers can tell a missing value from a stored 0, unless -1
     * itself was stored.
     */
    public int getIntOrNegative(String key) {
        return getPrefs().getInt(key, -1);
    }

    public long getLong2(String key) {
        return getPrefs().getLong(key, 0);
    }

    public SharedPreferences getPrefs() {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public String getString2(String key) {
        return getPrefs().getString(key, "");
    }

    public float getTouchPointX() {
        float x = 0;
        // SharedPreferences.getFloat throws ClassCastException when the key holds a non-float
        // value; the catch turns that into a result of 0.
        try {
            x = getPrefs().getFloat(touchPointXKey, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return x;
    }

    public float getTouchPointY() {
        float y = 0;
        try {
            y = getPrefs().getFloat(touchPointYKey, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return y;
    }

    public boolean hasKey(String key) {
        return getPrefs().contains(key);
    }

    /**
     * Unlike the other boolean reads, this one defaults to true when the key has never been
     * written.
     */
    public boolean isLoginType() {
        return getPrefs().getBoolean(loginTypeKey, true);
    }

    /**
     * Like every put method, this commits synchronously on the calling thread before returning,
     * and the boolean result of commit is not checked.
     */
    public void putFloat(String key, float value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void putString(String key, String content) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, content);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void saveTouchPoint(float x, float y) {
        putFloat(touchPointXKey, x);
        putFloat(touchPointYKey, y);
    }

    public void setLoginType(boolean value) {
        putBoolean(loginTypeKey, value);
    }
}
