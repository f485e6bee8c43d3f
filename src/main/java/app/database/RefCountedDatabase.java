/*
 * Shares one SQLiteDatabase among several holders by counting acquire and release calls under a
 * single lock. The first acquire opens the database through the helper, and later acquires get the
 * same instance. The release that brings the count back to zero closes it, so each acquire must be
 * paired with exactly one release.
 */
package app.database;

import app.util2.Logger2;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class RefCountedDatabase {
    private SQLiteDatabase database;
    private final SQLiteOpenHelper helper;
    private AtomicInteger refCount = new AtomicInteger();
    private final Object lock = new Object();

    public RefCountedDatabase(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    // Closes the database once the last holder releases it
    public void release() {
        synchronized (this.lock) {
            // The count is changed inside the lock, so an acquire cannot reopen the database while
            // this release is closing it. A close failure is only logged.
            if (this.refCount.decrementAndGet() == 0) {
                try {
                    if (this.database != null) {
                        this.database.close();
                    }
                } catch (Exception e) {
                    Logger2.d("DatabaseProxy", e);
                }
            }
        }
    }

    // Opens the database for the first holder, falling back to read-only
    public SQLiteDatabase acquire() {
        SQLiteDatabase db;
        synchronized (this.lock) {
            if (this.refCount.incrementAndGet() == 1) {
                try {
                    this.database = this.helper.getWritableDatabase();
                } catch (Exception e) {
                    // If opening for writing throws, the readable handle is used instead, and
                    // every holder until the next zero count shares it.
                    this.database = this.helper.getReadableDatabase();
                }
            }
            // Read inside the lock so the returned handle is the one tied to the count just taken.
            db = this.database;
        }
        return db;
    }
}
