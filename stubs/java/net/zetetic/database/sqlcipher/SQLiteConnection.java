// Stand-in for net.zetetic.database.sqlcipher.SQLiteConnection (SQLCipher for Android, AAR only). Runs the
// statement on the plain android.database.sqlite database; SQLCipher-only pragmas are unknown to plain
// SQLite and are skipped.
package net.zetetic.database.sqlcipher;

import android.database.Cursor;

public class SQLiteConnection {

    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteConnection(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public void executeRaw(String sql, Object[] bindArgs, android.os.CancellationSignal cancellationSignal) {
        if (sql.trim().toUpperCase().startsWith("PRAGMA CIPHER")) {
            return;
        }
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        cursor.close();
    }
}
