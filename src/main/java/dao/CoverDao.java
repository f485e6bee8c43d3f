/*
 * Keeps cover records, each a type string, a path and a creation time, in the covers table through
 * a lazily created singleton built on BaseDao. Covers are added one at a time stamped with the
 * current time. They are listed by type oldest first and deleted by id inside a single
 * transaction.
 */
package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.calrorex.notes.entity.Cover;

import app.util2.DbUtils;
import app.util2.Logger2;

public class CoverDao extends BaseDao {
    private static CoverDao instance;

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

    private CoverDao() {
    }

    public boolean insertCover(String type, String path) {
        boolean success = false;
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues values = new ContentValues();
            values.put("type", type);
            values.put("path", path);
            values.put("created_date", System.currentTimeMillis());
            long id = db.insert("covers", null, values);
            // Success means insert gave a row id other than -1, its error result. A thrown
            // exception also leaves the result false.
            success = id != -1;
        } catch (Exception e) {
            Logger2.error("BaseDao", e);
        } finally {
            closeDatabase();
        }
        return success;
    }

    public void deleteCover(Cover cover) {
        deleteCovers(Arrays.asList(cover));
    }

    public void deleteCovers(List<Cover> covers) {
        SQLiteDatabase db = null;
        try {
            db = getDatabase();
            // All deletes share one transaction, and setTransactionSuccessful is reached only when
            // every delete in the loop ran without throwing. An empty list opens a transaction
            // that deletes nothing.
            db.beginTransaction();
            for (Cover cover : covers) {
                String selection = "_id = " + cover.getId();
                db.delete("covers", selection, null);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.error("BaseDao", e);
        } finally {
            // DbUtils.closeDatabase gets the local handle before the shared closeDatabase runs.
            // The handle is still null if getDatabase threw.
            DbUtils.closeDatabase(db);
            closeDatabase();
        }
    }

    public List<Cover> getCoversByType(String type) {
        List<Cover> coverList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            // created_date is stamped by insertCover, so ascending order lists covers oldest
            // first.
            cursor = db.rawQuery("select * from covers where type = ? order by created_date asc", new String[]{type});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    coverList.add(cursorToCover(cursor));
                }
            }
        } catch (Exception e) {
            Logger2.error("BaseDao", e);
        } finally {
            DbUtils.closeCursor(cursor);
            closeDatabase();
        }
        return coverList;
    }
}
