/*
 * Stand-in for SQLCipher for Android (net.sqlcipher), whose native library cannot be loaded on this
 * host. It hands every call on to android.database.sqlite; the database file is NOT encrypted and the
 * password arguments are accepted and not used.
 */
package net.sqlcipher;

/**
 * Thrown by the stand-in SQLiteDatabase where android.database.sqlite throws its SQLException.
 */
public class SQLException extends android.database.SQLException {

    public SQLException() {
        super();
    }

    public SQLException(String error) {
        super(error);
    }

    public SQLException(String error, Throwable cause) {
        super(error, cause);
    }
}
