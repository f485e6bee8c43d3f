/*
 * Reads and writes notes in a SQLite database: the notes2 table holds each note, note_maps links
 * notes to labels with a per-label sort value, and labels holds label rows with their own lock and
 * trash dates. Static helpers take an already open database, so createNoteWithId can use them
 * while it holds its own handle. Each instance method gets a handle from getDatabase and calls
 * closeDatabase in its finally block. Multi-note edits run inside one transaction, and exceptions
 * are logged rather than thrown, so callers get an empty list, 0, false or null instead.
 */
package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cloud.dalvetec.IdGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.notes.db.RetentionConfig;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import app.util2.DbUtils;
import app.util2.Logger2;

/**
 * Single shared access point for note queries and updates. Callers obtain it through getInstance
 * because the constructor is private.
 */
public class NoteDao extends BaseDao {

    /**
     * Lazily created by getInstance and never reset afterwards.
     */
    private static NoteDao  instance;

    private NoteDao() {
    }

    /**
     * The outer null check skips the lock after the first creation. The inner check stops a second
     * thread that was waiting on the lock from building another instance.
     */
    public static NoteDao getInstance(){
        if (instance == null) {
            synchronized (NoteDao.class) {
                if (instance == null) {
                    instance = new NoteDao();
                }
            }
        }
        return instance;
    }

    /**
     * 查询该id的便签是否存在
     *
     * @param db 数据库
     * @param id  笔记id
     * @return  true：笔记已存在
     */
    public static boolean noteExists(final SQLiteDatabase db, final long id) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    "select _id from notes2 where _id = " + id, null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    return true;
                }
            }
            return false;
        } finally {
            DbUtils.closeQuietly(cursor);
        }
    }

    /**
     * 获取该标签下便签的下一个排序值
     */
    public static int getNextLabelSort(SQLiteDatabase db, long label) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select max(sort) from note_maps where label_id = " + label, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0) + 1;
                }
            }
            return 0;
        } finally {
            DbUtils.closeQuietly(cursor);
        }
    }


    /**
     * Returns the largest _id in notes2. Because the aggregate always yields one row, oldId is
     * returned only when the cursor is null or cannot move to its first row.
     */
    public static long getMaxNoteId(SQLiteDatabase db, long oldId) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select max(_id) from notes2", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            }
            return oldId;
        } finally {
            DbUtils.closeQuietly(cursor);
        }
    }

    /**
     * The sort after the last note of the label, or 0 when the label holds none.
     */
    public static int nextNoteMapSort(SQLiteDatabase db, long labelId) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select max(sort) from note_maps where label_id = ?", new String[]{String.valueOf(labelId)});
            // The three checks short-circuit from left to right, so isNull is only asked of a
            // cursor that exists and sits on a row.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getInt(0) + 1;
            }
            return 0;
        } finally {
            DbUtils.closeQuietly(cursor);
        }
    }

    /**
     * Next sort value for a new note across all of notes2. Example: a largest sort of 12 gives 13.
     * Like the label helpers, it falls back to 0 only when no row can be read.
     */
    public static int getNextNoteSort(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select max(sort) from notes2", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0) + 1;
                }
            }
            return 0;
        } finally {
            DbUtils.closeQuietly(cursor);
        }
    }

    /**
     * 按照标签找到对应的便签
     */
    public List<Note> getNotesByLabel(Label label){
         List<Note> list = new ArrayList<>();

         Cursor cursor = null;
         try {
             // Joins the label's note ids with the untrashed notes. A note is listed once for each
             // map row it has under this label.
             String sql = "select notes.* from "
                     + "(select note_id from note_maps where label_id = ?) as noteIds"
                     + " inner join "
                     + "(select * from notes2 where trash_date = 0) as notes"
                     + " on notes._id = noteIds.note_id";

             cursor = getDatabase().rawQuery(sql, new String[]{String.valueOf(label.getId())});

             if (cursor != null){
                 if (cursor.getCount() > 0){
                     while (cursor.moveToNext()){
                         Note note = cursorToNote(cursor);
                         list.add(note);
                     }
                 }
             }
         }catch (Exception e){
             Logger2.warn("BaseDao", "queryNoteList:" + e.getMessage());
         }finally {
             DbUtils.closeQuietly(cursor);
             closeDatabase();
         }
        return list;
    }

    /**
     * 找到拥有提醒的 正常便签 列表
     */
    public List<Note> getAlertNotes(){
        List<Note> list = new ArrayList<>();

        Cursor cursor = null;
        try {
            String sql = "select * from notes2 where " +
                    "trash_date = 0 and " +
                    "alert_date > 0 and " +
                    "(alert_date > ? or repeat_type != 0)";

            cursor = getDatabase().rawQuery(sql,
                    new String[]{String.valueOf(System.currentTimeMillis())});

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        Note note = cursorToNote(cursor);
                        list.add(note);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.warn("BaseDao", "queryAllReminderNotes:" + e.getMessage());
        } finally {
            DbUtils.closeQuietly(cursor);
            closeDatabase();
        }
        return list;
    }


    /**
     * 根据标签，找到在这个标签下的便签数量
     */
    public int getNoteCount(Label label){
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            String sql = null;
            String[] args = null;
            switch (label.getType()) {
                case Label.TYPE_LABELS: // 正常标签
                    // Counts maps joined to notes that are neither trashed nor archived. The
                    // result can differ from the size of getNotesByLabel, which keeps archived
                    // notes.
                    sql = "select count(notes._id) from "
                            + "(select note_id from note_maps where label_id = ?) as noteIds"
                            + " inner join "
                            + "(select * from notes2 where trash_date = 0 and archive_date = 0) as notes"
                            + " on notes._id = noteIds.note_id";
                    args = new String[]{String.valueOf(label.getId())};
                    break;
                case Label.TYPE_TRASH: // 回收站
                    // Counts only notes trashed after the retention cutoff. Notes at or before the
                    // cutoff are the ones deleteExpiredTrash removes, so the two queries split the
                    // trashed notes between them.
                    sql = "select count(_id) from notes2 where trash_date > ?";
                    args = new String[]{String.valueOf(RetentionConfig.getCutoffTime())};
                    break;
                case Label.TYPE_ALL: // 未归档的便签
                    sql = "select count(_id) from notes2 where trash_date = 0 and archive_date = 0";
                    break;
                case Label.TYPE_FAVORITE: // 收藏
                    sql = "select count(_id) from notes2 where trash_date = 0 and archive_date = 0 and "
                            + "favorite_date > 0";
                    break;
                case Label.TYPE_REMINDER: // 提醒
                    // Unlike getAlertNotes, repeating notes whose alert_date has passed are not
                    // counted here.
                    sql = "select count(_id) from notes2 where trash_date = 0 and alert_date > ?";
                    args = new String[]{String.valueOf(System.currentTimeMillis())};
                    break;
                case Label.TYPE_PIN: // 置顶
                    sql = "select count(_id) from notes2 where trash_date = 0 and pin_date != 0";
                    break;
                case Label.TYPE_ARCHIVE: // 归档
                    sql = "select count(_id) from notes2 where trash_date = 0 and archive_date > 0";
                    break;
                case Label.TYPE_PRIVACY: // 加锁
                    sql = "select count(_id) from notes2 where trash_date = 0 and lock_date > 0";
                    break;
                case -103: // 所有未删除的便签
                    sql = "select count(_id) from notes2 where trash_date = 0";
                    break;
            }

            if (sql == null) {
                return 0;
            }

            cursor = db.rawQuery(sql, args);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // A count query always returns one row, so this branch is the normal path.
                    return cursor.getInt(0);
                }
            }
            return 0;
        } catch (Exception e) {
            Logger2.warn("BaseDao", "queryNoteCount:" + e.getMessage());
            return 0;
        } finally {
            DbUtils.closeQuietly(cursor);
            closeDatabase();
        }
    }

    /**
     * 根据便签类型，拿到便笺
     */
    public List<Note> getNotesByFolder(Label label){
        List<Note> list = new ArrayList<>();

        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            String sql = null;
            String[] args = null;
            switch (label.getType()) {
                case Label.TYPE_LABELS: // 正常标签
                    // The folder's id and lock date are written into the SQL as literal column
                    // values. Each row therefore carries this label's data rather than data read
                    // from the labels table.
                    String folderCols = label.getId() + " as label_id, "
                            + label.getLockDate() + " as label_lock_date";
                    // noteIds.sort is exposed as note_sort, so each row also carries the note's
                    // position within this label.
                    sql = "select notes.*, " + folderCols + ", noteIds.sort note_sort from "
                            + "(select note_id, sort from note_maps where label_id = ?) as noteIds"
                            + " inner join ("
                            + "select * from notes2 where trash_date = 0 and archive_date = 0) as notes"
                            + " on notes._id = noteIds.note_id";
                    // This is appended only to the label query. The other types get their order
                    // when they are wrapped below.
                    sql += " order by notes.modified_date desc";
                    args = new String[]{String.valueOf(label.getId())};
                    break;
                case Label.TYPE_ALL: // 未归档的便签
                    sql = "select * from notes2 where trash_date = 0 and "
                            + "archive_date = 0";
                    break;
                case Label.TYPE_ARCHIVE: // 归档
                    sql = "select * from notes2 where trash_date = 0 and "
                            + "archive_date > 0";
                    break;
                case Label.TYPE_TRASH: // 回收站
                    // Same cutoff as the trash count, so the list and the count cover the same
                    // notes.
                    sql = "select * from notes2 where trash_date > ?";
                    args = new String[]{String.valueOf(RetentionConfig.getCutoffTime())};
                    break;
                case Label.TYPE_REMINDER: // 提醒
                    sql = "select * from notes2 where trash_date = 0 and "
                            + "alert_date > ?";
                    args = new String[]{String.valueOf(System.currentTimeMillis())};
                    break;
                case Label.TYPE_REMINDER_EXPIRED: // 已过期的提醒
                    // Expired reminders are alerts that are set but due at or before now. They are
                    // the complement of the TYPE_REMINDER case, which takes alert_date > now.
                    sql = "select * from notes2 where trash_date = 0 and "
                            + "alert_date > 0 and "
                            + "alert_date <= ?";
                    args = new String[]{String.valueOf(System.currentTimeMillis())};
                    break;
                case Label.TYPE_PIN: // 置顶
                    sql = "select * from notes2 where trash_date = 0 and "
                            + "pin_date != 0";
                    break;
                case Label.TYPE_FAVORITE: // 收藏
                    sql = "select * from notes2 where trash_date = 0 and "
                            + "archive_date = 0 and "
                            + "favorite_date > 0";
                    break;
                case Label.TYPE_PRIVACY: // 加锁
                    sql = "select * from notes2 where trash_date = 0 and "
                            + "lock_date > 0";
                    break;
                case -103: // 所有未删除的便签
                    sql = "select * from notes2 where trash_date = 0";
                    break;
            }

            // 正常标签的查询已包含标签信息和排序，其他类型需要关联标签表
            if (sql != null && label.getType() != Label.TYPE_LABELS) {
                // Wraps the type query with a left join to one label per note. Notes without any
                // map keep NULL label columns. The group by on note_id collapses notes that have
                // several maps into a single row, so no note is repeated.
                sql = "select notes.*, " +
                        "labels.label_id label_id, labels.lock_date label_lock_date" +
                        " from " +
                        "(" + sql + ") as notes " +
                        "left join " +
                        "(select maps.label_id, maps.note_id, labels.lock_date" +
                        " from note_maps maps" +
                        " left join labels" +
                        " on labels._id = maps.label_id"
                        + " group by maps.note_id"
                        + ") as labels" +
                        " on labels.note_id = notes._id";

                // Trash lists the most recently trashed notes first. Every other wrapped type is
                // ordered by last modification.
                if (label.getType() == Label.TYPE_TRASH) {
                    sql += " order by notes.trash_date desc";
                } else  {
                    sql += " order by notes.modified_date desc";
                }
            }

            if (sql != null) {
                cursor = db.rawQuery(sql, args);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            Note note = cursorToNote(cursor);
                            list.add(note);
                        }
                    }
                }
            }
        }catch (Exception e){
            Logger2.warn("BaseDao", "queryNotesByFolderId:" + e.getMessage());
        }finally {
            DbUtils.closeQuietly(cursor);
            closeDatabase();
        }
        return list;
    }

    /**
     * Delegates to queryNotesByShowDate with the same arguments.
     */
    public List<Note> getNotesByShowDate(Label label, long showDateStart, long showDateEnd){
        return queryNotesByShowDate(label, showDateStart, showDateEnd);
    }

    /**
     * 根据Label查找到该Label拥有的指定时间的笔记
     */
    public List<Note> queryNotesByShowDate(Label label, long showDateStart, long showDateEnd) {
        List<Note> list = new ArrayList<>();

        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            String sql = null;
            // Both bounds are inclusive. Example: start 100 and end 200 match show_date values 100
            // through 200.
            String[] args = new String[]{String.valueOf(showDateStart), String.valueOf(showDateEnd)};
            switch (label.getType()) {
                case Label.TYPE_ALL: // 未归档的便签
                    sql = "select * from notes2 where trash_date = 0 and "
                            + "archive_date = 0 and "
                            + "show_date >= ? and show_date <= ?";
                    break;
            }

            if (sql != null) {
                // Uses the same one-label-per-note left join as getNotesByFolder, so the rows
                // carry label_id and label_lock_date for cursorToNote.
                sql = "select notes.*, " +
                        "labels.label_id label_id, labels.lock_date label_lock_date" +
                        " from " +
                        "(" + sql + ") as notes " +
                        "left join " +
                        "(select maps.label_id, maps.note_id, labels.lock_date" +
                        " from note_maps maps" +
                        " left join labels" +
                        " on labels._id = maps.label_id"
                        + " group by maps.note_id"
                        + ") as labels" +
                        " on labels.note_id = notes._id";
                if (label.getType() == Label.TYPE_TRASH) {
                    sql += " order by notes.trash_date desc";
                } else {
                    sql += " order by notes.show_date desc";
                }
            }
            if (sql != null) {
                cursor = db.rawQuery(sql, args);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            Note note = cursorToNote(cursor);
                            list.add(note);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.warn("BaseDao", "queryNoteListByShowDate:" + e.getMessage());
        } finally {
            DbUtils.closeQuietly(cursor);
            closeDatabase();
        }
        return list;
    }

    /**
     * 更新便签
     */
    public void updateNote(Note note){
        // Converts the note with noteToValues and discards the boolean result from updateNoteById.
        ContentValues values = noteToValues(note);
        updateNoteById(note.getId(), values);
    }

    /**
     * 根据Id更新便签，
     */
    public boolean updateNoteById(long id, ContentValues values) {
        boolean ret = false;
        try {
            SQLiteDatabase db = getDatabase();
            int count = db.update("notes2", values, "_id = " + id, null);
            ret = count > 0;
        } catch (Exception e) {
            Logger2.error(BaseDao.class.getSimpleName(), e);
        } finally {
            closeDatabase();
        }
        return ret;
    }

    /**
     * 设为对应的便签的归档
     */
    public void setArchived(List<Note> notes, boolean isArchive){
        // All updates share one transaction, which is marked successful only after the loop
        // finishes. A failure part way leaves it unmarked when DbUtils.endTransaction runs.
        SQLiteDatabase db = null;
        try{
            db = getDatabase();
            db.beginTransaction();

            ContentValues values = new ContentValues();

            long archiveDate = System.currentTimeMillis();
            for (Note note : notes){
                values.clear();
                // 归档时依次递增归档时间，使各便签的归档时间互不相同
                long tmp = isArchive ? archiveDate : 0;
                values.put("archive_date", tmp);
                String where = "_id = " + note.getId();
                db.update("notes2", values, where, null);
                archiveDate++;
            }

            db.setTransactionSuccessful();
        }catch (Exception e){
            Logger2.error(BaseDao.class.getSimpleName(), e);
        }finally {
            DbUtils.endTransaction(db);
            closeDatabase();
        }
    }

    /**
     * Updates the in-memory notes as well as their rows, so the callers' objects match the
     * database even before a reload. The same values are reused for every note because they do not
     * change per note.
     */
    public void setCover(List<Note> notes, int coverId, String coverPath) {
        SQLiteDatabase db = null;
        try {
            db = getDatabase();
            db.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("cover_id", coverId);
            values.put("cover_path", coverPath);
            for (Note note : notes){
                note.setCoverId(coverId);
                note.setCoverPath(coverPath);
                String where = "_id = " + note.getId();
                db.update("notes2", values, where, null);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.error(BaseDao.class.getSimpleName(), e);
        } finally {
            DbUtils.endTransaction(db);
            closeDatabase();
        }
    }


    /**
     * Every note gets the same favorite_date. This is now when favoriting and 0 when clearing, and
     * the 0 is what the favorite_date > 0 filters test for.
     */
    public void setFavorite(List<Note> notes, boolean isFavorite) {
        SQLiteDatabase db = null;
        try {
            db = getDatabase();
            db.beginTransaction();

            ContentValues values = new ContentValues();
            long favoriteDate = isFavorite ? System.currentTimeMillis() : 0;
            values.put("favorite_date", favoriteDate);
            for (Note note : notes) {
                String where = "_id = " + note.getId();
                db.update("notes2", values, where, null);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.error(BaseDao.class.getSimpleName(), e);
        } finally {
            DbUtils.endTransaction(db);
            closeDatabase();
        }
    }

    /**
     * 给对应的便签上锁或者解锁
     */
    public void setLocked(List<Note> notes, boolean isSecret){
        SQLiteDatabase db = null;
        try{
            db = getDatabase();
            db.beginTransaction();

            ContentValues values = new ContentValues();

            long lockDate = isSecret ? System.currentTimeMillis() : 0;
            values.put("lock_date", lockDate);
            for (Note note : notes){
                String where = "_id = " + note.getId();
                db.update("notes2", values, where, null);
            }

            db.setTransactionSuccessful();
        }catch (Exception e){
            Logger2.error(BaseDao.class.getSimpleName(), e);
        }finally {
            DbUtils.endTransaction(db);
            closeDatabase();
        }
    }

    /**
     * 设置指定便签的上锁时间
     */
    public void setNoteLockDate(Note note, long lockDate){
        ContentValues values = new ContentValues();
        values.put("lock_date", lockDate);
        updateNoteById(note.getId(), values);
    }


    /**
     * 设置为置顶便签
     */
    public void setPinned(List<Note> notes, boolean isPinned){
        SQLiteDatabase db = null;
        try{
            db = getDatabase();
            db.beginTransaction();

            ContentValues values = new ContentValues();

            long pinDate = System.currentTimeMillis();
            for (Note note : notes){
                values.clear();
                // 置顶时依次递增置顶时间，使各便签的置顶时间互不相同
                long tmp = isPinned ? pinDate : 0;
                values.put("pin_date", tmp);
                String where = "_id = " + note.getId();
                db.update("notes2", values, where, null);
                pinDate++;
            }

            db.setTransactionSuccessful();
        }catch (Exception e){
            Logger2.error(BaseDao.class.getSimpleName(), e);
        }finally {
            DbUtils.endTransaction(db);
            closeDatabase();
        }
    }

    /**
     * 设置便签的提醒
     */
    public void setAlert(List<Note> notes, long alertDate, int alertRepeat) {
        SQLiteDatabase db = null;
        try {
            db = getDatabase();
            db.beginTransaction();

            ContentValues values = new ContentValues();
            for (Note note : notes) {
                values.put("alert_date", alertDate);
                values.put("repeat_type", alertRepeat);
                String where = "_id = " + note.getId();
                db.update("notes2", values, where, null);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.error(BaseDao.class.getSimpleName(), e);
        } finally {
            DbUtils.endTransaction(db);
            closeDatabase();
        }
    }

    /**
     * 更新排序之后的便签
     */
    public void updateSort(List<Note> notes, Label labelFolder){
        SQLiteDatabase db = null;
        try{
            db = getDatabase();
            db.beginTransaction();

            ContentValues values = new ContentValues();
            for (Note note : notes){
                values.clear();
                values.put("sort", note.getSort());
                // 如果是默认类型的，那么调用update更新笔记表的操作，不然的话，
                // 就调用对标签部分进行更新操作
                if (labelFolder.getType() == Label.TYPE_ALL) {
                    db.update("notes2", values, "_id = " + note.getId(), null);
                } else {
                    db.update("note_maps", values, "label_id = " + labelFolder.getId() +
                            " and note_id = " + note.getId(), null);
                }

            }

            db.setTransactionSuccessful();
        }catch (Exception e){
            Logger2.error(BaseDao.class.getSimpleName(), e);
        }finally {
            DbUtils.endTransaction(db);
            closeDatabase();
        }
    }


    /**
     * 将所选便签放进/删除到回收站
     */
    public void setTrashed(List<Note> notes, boolean isTrash){
        SQLiteDatabase db = null;
        try{
            db = getDatabase();
            db.beginTransaction();

            ContentValues values = new ContentValues();

            long trashDate = isTrash ? System.currentTimeMillis() : 0;
            values.put("trash_date", trashDate);
            for (Note note : notes){
                String where = "_id = " + note.getId();
                db.update("notes2", values, where, null);
            }

            db.setTransactionSuccessful();
        }catch (Exception e){
            Logger2.error(BaseDao.class.getSimpleName(), e);
        }finally {
            DbUtils.endTransaction(db);
            closeDatabase();
        }
    }

    /**
     * 将所有笔记和笔记本，解锁
     */
    public void clearAllLocks(){
        try{
            SQLiteDatabase db = getDatabase();
            ContentValues content = new ContentValues();
            content.put("lock_date", 0);
            db.update("notes2", content, null, null);
            db.update("labels", content, null, null);
        }catch (Exception e){
            Logger2.error(BaseDao.class.getSimpleName(), e);
        }finally {
            closeDatabase();
        }

    }

    /**
     * 清空回收站的方法
     */
    public void emptyTrash(){
        try {
            SQLiteDatabase db = getDatabase();
            String whereNotesStr = "trash_date > 0";
            db.execSQL("delete from notes2 where " + whereNotesStr);
            String whereFolderStr = "trash_date > 0";
            db.execSQL("delete from labels where " + whereFolderStr);
        }catch (Exception e){
            Logger2.error(BaseDao.class.getSimpleName(), e);
        }finally {
            closeDatabase();
        }
    }

    /**
     * 删除指定的笔记
     */
    public void deleteNotes(List<Note> notes){
        SQLiteDatabase db = null;
        try{
            db = getDatabase();
            db.beginTransaction();
            for (Note note : notes){
                // 1. 在Note表中删除该便签
                db.delete("notes2", "_id = " + note.getId(), null);
                // 2. 在NoteMap中删除该便签对应的关系
                db.delete("note_maps", "note_id = " + note.getId(), null);

            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            Logger2.error(BaseDao.class.getSimpleName(), e);
        }finally {
           DbUtils.endTransaction(db);
           closeDatabase();
        }
    }

    /**
     * 删除指定的笔记
     */
    public void deleteNote(Note note){
        // Wraps the single note in a one-element list so it takes the same transactional path.
        deleteNotes(Arrays.asList(note));
    }


    /**
     * 删除过期的回收站数据
     */
    public void deleteExpiredTrash() {
        try {
            SQLiteDatabase db = getDatabase();
            // The cutoff is read once and bound to both deletes, so notes and labels are judged
            // against the same moment.
            String[] args = new String[] { String.valueOf(RetentionConfig.getCutoffTime()) };
            String whereNotesStr = "trash_date > 0 and trash_date <= ?";
            db.execSQL("delete from notes2 where " + whereNotesStr, args);
            String whereFolderStr = "trash_date > 0 and trash_date <= ?";
            db.execSQL("delete from labels where " + whereFolderStr, args);
        } catch (Exception e) {
            Logger2.error(BaseDao.class.getSimpleName(), e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * 根据id拿到便签
     */
    public Note getNote(long noteId){
        Cursor cursor = null;
        try{
            cursor = getDatabase().rawQuery(
                    "select * from notes2 where _id = " + noteId, null);
            if (cursor != null && cursor.moveToFirst()){
                return cursorToNote(cursor);
            }
        }catch (Exception e){
            Logger2.error(BaseDao.class.getSimpleName(), e);
        }finally {
            DbUtils.closeQuietly(cursor);
            closeDatabase();
        }
        return null;
    }

    /**
     * 创建新新建的便签
     */
    public void createNote(Note note, List<Long> noteLabels) {
        // An id of 0 fails the id > 0 test in createNoteWithId, so the database assigns the row
        // id.
        createNoteWithId(note, noteLabels, 0);
    }

    /**
     * 创建一条新的便签到数据库
     */
    public void createNoteWithId(Note note, List<Long> noteLabels, long id) {
        try {
            SQLiteDatabase db = getDatabase();

            // 1. 初始化便签各参数的参数并保存
            note.setCreatedDate(System.currentTimeMillis());
            // Both dates start equal, so a new note is ordered by its creation time in
            // modified_date listings.
            note.setModifiedDate(note.getCreatedDate());
            note.setSyncId(IdGenerator.generate());
            // Uses the same open handle, placing the new note after every existing one in notes2
            // order.
            note.setSort(getNextNoteSort(db));
            ContentValues values = noteToValues(note);
            // 2. 如果对应的便签id > 0 并且该便签在数据库中不存在，那么就可以这么设置
            if (id > 0) {
                // A requested id that is already taken is simply not set, and the database then
                // assigns a fresh row id instead of failing.
                if (!noteExists(db, id)) {
                    values.put("_id", id);
                }
            }
            // 3. 插入到便签表中，插入失败时抛出异常
            id = db.insertOrThrow("notes2", null, values);
            // A note that arrives without an id takes the row id of the insert once it has
            // succeeded.
            if (note.getId() == 0) {
                // A note that already carries a nonzero id keeps it, and the map rows below then
                // use that id rather than the inserted row id.
                note.setId(id);
            }
            // 4. 插入到标签表中，创建对应的标签关系
            if (id != -1 && !noteLabels.isEmpty()) {
                for (Long label : noteLabels) {
                    // Each label is looked up on its own, so the note goes to the end of every
                    // label it joins. Example: a label whose highest sort is 4 gets this note at
                    // 5.
                    int sort = getNextLabelSort(db, label);
                    values.clear();
                    values.put("note_id", note.getId());
                    values.put("label_id", label);
                    values.put("sort", sort);
                    db.insert("note_maps", null, values);
                }
            }
        } catch (Exception e) {
            Logger2.error(BaseDao.class.getSimpleName(), e);
        } finally {
            closeDatabase();
        }

    }

}
