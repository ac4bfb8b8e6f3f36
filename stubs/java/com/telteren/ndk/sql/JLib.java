package com.telteren.ndk.sql;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native library libJLib (System.loadLibrary("JLib") and the native
 * SQLiteJNI.rawQuery), which is not part of the tree and served nowhere. It runs the H5 app's SQL
 * on Android's own SQLite (android.database.sqlite) instead of the library's engine; the key that
 * libJLib used to open the database encrypted is not applied, the file is a plain SQLite database.
 */
final class JLib {

    private JLib() {
    }

    /**
     * Stands for System.loadLibrary("JLib"): the implementation is Java, so there is nothing to load.
     */
    static void load() {
        // nothing to load
    }

    /**
     * Runs one SQL statement on the database file at dbPath, creating the file if needed. A query
     * (SELECT, PRAGMA, WITH ...) gives one map per row, column name to value (Long, Double,
     * String, Base64 text for a blob, or null), in column order; any other statement is executed
     * and gives an empty list. SQL errors are thrown as android.database.SQLException.
     */
    static List<Map<String, Object>> rawQuery(String sql, String dbPath, String key) {
        File parent = new File(dbPath).getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        try {
            int type = DatabaseUtils.getSqlStatementType(sql);
            if (type == DatabaseUtils.STATEMENT_SELECT || type == DatabaseUtils.STATEMENT_PRAGMA
                    || type == DatabaseUtils.STATEMENT_OTHER) {
                Cursor cursor = db.rawQuery(sql, null);
                try {
                    String[] columns = cursor.getColumnNames();
                    while (cursor.moveToNext()) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        for (int i = 0; i < columns.length; i++) {
                            row.put(columns[i], value(cursor, i));
                        }
                        rows.add(row);
                    }
                } finally {
                    cursor.close();
                }
            } else {
                db.execSQL(sql);
            }
        } finally {
            db.close();
        }
        return rows;
    }

    private static Object value(Cursor cursor, int i) {
        switch (cursor.getType(i)) {
            case Cursor.FIELD_TYPE_NULL:
                return null;
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getLong(i);
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(i);
            case Cursor.FIELD_TYPE_BLOB:
                return Base64.encodeToString(cursor.getBlob(i), Base64.NO_WRAP);
            default:
                return cursor.getString(i);
        }
    }
}
