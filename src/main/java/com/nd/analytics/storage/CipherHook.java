/*
 * Database hook that runs SQLCipher's cipher_migrate right after the key is applied, so a file
 * written with older cipher settings is upgraded; preKey does nothing.
 */
package com.nd.analytics.storage;

import net.zetetic.database.sqlcipher.SQLiteConnection;
import net.zetetic.database.sqlcipher.SQLiteDatabaseHook;

class CipherHook implements SQLiteDatabaseHook {
    @Override
    public void preKey(SQLiteConnection connection) {
    }

    @Override
    public void postKey(SQLiteConnection connection) {
        connection.executeRaw("PRAGMA cipher_migrate;", null, null);
    }
}
