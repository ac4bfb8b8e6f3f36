/*
 * Stand-in for SQLCipher for Android (net.sqlcipher), whose native library cannot be loaded on this
 * host. It hands every call on to android.database.sqlite; the database file is NOT encrypted and the
 * password arguments are accepted and not used.
 */
package net.sqlcipher;

/**
 * Wraps a cursor of android.database.sqlite as a net.sqlcipher.Cursor.
 */
public class CursorWrapper extends android.database.CursorWrapper implements Cursor {

    public CursorWrapper(android.database.Cursor cursor) {
        super(cursor);
    }
}
