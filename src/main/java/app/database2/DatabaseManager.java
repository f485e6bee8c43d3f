/*
 * Shares one SQLite connection across the app through a lazily created singleton that counts how
 * many callers hold it. Each open-style call raises the count and each close-style call lowers it,
 * so every open must be matched by exactly one close or the connection stays open.
 */
package app.database2;

import app.common.AppContext;
import app.util2.Logger2;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

    private static DatabaseManager instance;

    private final NoteDatabaseHelper helper;
    /**
     * Number of opens not yet matched by a close. The connection is kept while this is above zero.
     */
    private final AtomicInteger openCount = new AtomicInteger();

    private SQLiteDatabase database;

    private DatabaseManager() {
        helper = new NoteDatabaseHelper(AppContext.getInstance().getContext());
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    // Closes the database once the last holder has released it
    public synchronized void close() {
        if (openCount.decrementAndGet() == 0) {
            try {
                if (database != null) {
                    database.close();
                }
            } catch (Exception e) {
                Logger2.d("DBManager", e);
            }
        }
    }

    // Opens the database for the first holder, falling back to read-only access
    public synchronized SQLiteDatabase open() {
        // Later callers receive the same object without reopening, so a caller asking for a
        // writable database may get a read-only one.
        if (openCount.incrementAndGet() == 1) {
            try {
                database = helper.getWritableDatabase();
            } catch (Exception e) {
                database = helper.getReadableDatabase();
            }
        }
        return database;
    }

    /**
     * Alias of open. Pair it with close, closeDatabase or release.
     */
    public SQLiteDatabase getDatabase() {
        return open();
    }

    public SQLiteDatabase openDatabase() {
        return open();
    }

    public SQLiteDatabase getWritableDb() {
        return open();
    }

    public void closeDatabase() {
        close();
    }

    public void release() {
        close();
    }
}
