// Stand-in for net.zetetic.database.sqlcipher.SQLiteConnection (SQLCipher for Android, AAR only). The database
// under it is plain android.database.sqlite without encryption, so the SQLCipher pragmas that the program runs
// on the connection (cipher_migrate) have nothing to act on.
package net.zetetic.database.sqlcipher;

public class SQLiteConnection {

    SQLiteConnection() {
    }

    /**
     * Runs nothing in this stub, while SQLCipher's executeRaw executes the statement on the
     * connection.
     */
    public void executeRaw(String sql, Object[] bindArgs, android.os.CancellationSignal cancellationSignal) {
    }
}
