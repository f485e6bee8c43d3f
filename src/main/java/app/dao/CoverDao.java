/*
 * Stores cover records, each a type, a path and a creation time, in the covers table through a
 * lazily created singleton. Each method opens the shared database, works on it, logs and swallows
 * any exception, and closes the database in finally, so failures show up only as false, an empty
 * list or rows left in place. Deletions of several covers run in a single transaction.
 */
package app.dao;

import app.util2.DbUtils;
import app.util2.Logger2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.calrorex.notes.entity.Cover;

public class CoverDao extends BaseDao {

    private static CoverDao instance = null;

    private CoverDao() {
    }

    /**
     * Double-checked lazy creation: the lock is taken only while the instance is still null.
     */
    public static CoverDao getInstance() {
        if (instance == null) {
            synchronized (CoverDao.class) {
                if (instance == null) {
                    instance = new CoverDao();
                }
            }
        }
        return instance;
    }

    /**
     * Deletes the covers by id inside one transaction; an exception skips
     * setTransactionSuccessful, so the batch is not marked for commit.
     */
    public void deleteCovers(List<Cover> covers) {
        SQLiteDatabase database = null;
        try {
            database = getDatabase();
            database.beginTransaction();
            for (Cover cover : covers) {
                String where = "_id = " + cover.getId();
                database.delete("covers", where, null);
            }
            database.setTransactionSuccessful();
        } catch (Exception exception) {
            Logger2.d("BaseDao", exception);
        } finally {
            DbUtils.endTransaction(database);
            closeDatabase();
        }
    }

    public void deleteCover(Cover cover) {
        // Wraps the single cover in a list so it takes the same transactional path as a batch.
        deleteCovers(Arrays.asList(cover));
    }

    /**
     * Returns true when SQLite reports a row id other than -1; created_date is set to the current
     * time in milliseconds.
     */
    public boolean insertCover(String type, String path) {
        boolean result = false;
        try {
            SQLiteDatabase database = getDatabase();
            ContentValues values = new ContentValues();
            values.put("type", type);
            values.put("path", path);
            values.put("created_date", System.currentTimeMillis());
            long id = database.insert("covers", null, values);
            result = id != -1;
        } catch (Exception exception) {
            Logger2.d("BaseDao", exception);
        } finally {
            closeDatabase();
        }
        return result;
    }

    /**
     * Returns covers of the given type oldest first, or an empty list when none match or the query
     * fails.
     */
    public List<Cover> getCoversByType(String type) {
        List<Cover> covers = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM covers WHERE type = ? ORDER BY created_date ASC";
            cursor = getDatabase().rawQuery(query, new String[]{type});
            if ((cursor != null) && (cursor.getCount() > 0)) {
                while (cursor.moveToNext()) {
                    covers.add(cursorToCover(cursor));
                }
            }
        } catch (Exception exception) {
            Logger2.d("BaseDao", exception);
        } finally {
            DbUtils.closeCursor(cursor);
            closeDatabase();
        }
        return covers;
    }

}
