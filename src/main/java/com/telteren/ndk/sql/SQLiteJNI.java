package com.telteren.ndk.sql;

import java.util.List;

public abstract class SQLiteJNI {
    /**
     * Implemented natively; the static block must load JLib before any call.
     */
    public static native List rawQuery(String query, String key, String params);

    static {
        // Used to load the 'JLib' library on application startup.
        System.loadLibrary("JLib");
    }
}
