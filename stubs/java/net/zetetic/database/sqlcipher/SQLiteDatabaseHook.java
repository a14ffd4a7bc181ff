// Stand-in for net.zetetic.database.sqlcipher.SQLiteDatabaseHook (SQLCipher for Android, AAR only).
package net.zetetic.database.sqlcipher;

public interface SQLiteDatabaseHook {
    void preKey(SQLiteConnection connection);

    void postKey(SQLiteConnection connection);
}
