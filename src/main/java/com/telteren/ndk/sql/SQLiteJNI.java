package com.telteren.ndk.sql;

import java.util.List;

public abstract class SQLiteJNI {
    /**
     * Implemented by libJLib, which stands here as JLib (stubs/java); the static block must load
     * JLib before any call. The arguments are the SQL, the database path and the key.
     */
    public static List rawQuery(String query, String key, String params) {
        return JLib.rawQuery(query, key, params);
    }

    static {
        // Used to load the 'JLib' library on application startup.
        JLib.load();
    }
}
