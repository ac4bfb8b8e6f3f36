/*
 * Stand-in for SQLCipher for Android (net.sqlcipher), whose native library cannot be loaded on this
 * host. It hands every call on to android.database.sqlite; the database file is NOT encrypted and the
 * password arguments are accepted and not used.
 */
package net.sqlcipher;

/**
 * The cursor type the SQLCipher API returns: an android.database.Cursor.
 */
public interface Cursor extends android.database.Cursor {
}
