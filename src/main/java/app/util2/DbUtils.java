package app.util2;

import android.database.sqlite.SQLiteDatabase;

import java.io.Closeable;

public class DbUtils {

    /**
     * Closes a cursor or stream, ignoring null and any failure. A database is shared through
     * DatabaseManager, which closes it: here the caller's transaction is ended instead.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) return;
        if (closeable instanceof SQLiteDatabase) {
            endTransaction((SQLiteDatabase) closeable);
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            Logger2.d("DbUtils", e);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        close(closeable);
    }

    public static void closeCursor(Closeable cursor) {
        close(cursor);
    }

    public static void closeDatabase(Closeable db) {
        close(db);
    }

    public static void closeDb(Closeable db) {
        close(db);
    }

    /**
     * Ends the transaction that the caller began, ignoring null and a closed database.
     */
    public static void endTransaction(SQLiteDatabase db) {
        if (db == null) return;
        try {
            if (db.inTransaction()) db.endTransaction();
        } catch (Exception e) {
            Logger2.d("DbUtils", e);
        }
    }
}
