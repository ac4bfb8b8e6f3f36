/*
 * Stand-in for SQLCipher for Android (net.sqlcipher), whose native library cannot be loaded on this
 * host. It hands every call on to android.database.sqlite; the database file is NOT encrypted and the
 * password arguments are accepted and not used.
 */
package net.sqlcipher.database;

/**
 * A compiled statement, backed by an android.database.sqlite.SQLiteStatement.
 */
public class SQLiteStatement {

    private final android.database.sqlite.SQLiteStatement statement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public long executeInsert() {
        return statement.executeInsert();
    }
}
