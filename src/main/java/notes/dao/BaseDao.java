/*
 * Base for the data access objects. It opens and closes the database through the shared
 * DatabaseManager, maps cursor rows to folder, note and widget entities, and turns a note into the
 * column values used for writes. The read methods expect the cursor to already sit on a row.
 * getExpireTime gives a cutoff DAYS_TO_KEEP days back.
 */
package notes.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateUtils;

import com.prisario.oldnotes.entity.Note;
import com.prisario.oldnotes.entity.NoteFolder;
import net.calrorex.notes.entity.WidgetEntity;

import app.database2.DatabaseManager;

/**
 * Suppresses the lint warning that getColumnIndex may return -1 in the reads below.
 */
@SuppressLint("Range")
public class BaseDao {
    /**
     * Every subclass uses the one manager instance, fetched when the DAO is built.
     */
    private final DatabaseManager helper = DatabaseManager.getInstance();

    private static int DAYS_TO_KEEP=7;
    /**
     * Protected so that only subclasses, such as NoteDao, create instances.
     */
    protected BaseDao() {
    }

    // Current time minus DAYS_TO_KEEP days.
    public static long getExpireTime() {
        // DAY_IN_MILLIS is one day in ms, so 7 days is 604,800,000 ms. It is a long, which keeps
        // the product from overflowing int: past 24 days it would exceed Integer.MAX_VALUE.
        return System.currentTimeMillis()-DateUtils.DAY_IN_MILLIS*DAYS_TO_KEEP;
    }


    public static NoteFolder readFolder(Cursor cursor) {
        NoteFolder entity = new NoteFolder();
        // Each column is looked up by name, so the query must select all of these; only count
        // below is checked for -1.
        entity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        entity.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        entity.setCreatedDate(cursor.getLong(cursor.getColumnIndex("created_date")));
        entity.setModifiedDate(cursor.getLong(cursor.getColumnIndex("modified_date")));

        entity.setLockDate(cursor.getLong(cursor.getColumnIndex("lock_date")));
        entity.setSortingTime(cursor.getLong(cursor.getColumnIndex("sorting_time")));
        entity.setWidgetId(cursor.getString(cursor.getColumnIndex("widget_id")));
        entity.setSyncId(cursor.getString(cursor.getColumnIndex("sync_id")));
        entity.setSyncState(cursor.getInt(cursor.getColumnIndex("sync_state")));
        // The "count" column is only present in some queries.
        int index = cursor.getColumnIndex("count");
        if (index != -1) {
            entity.setCount(cursor.getInt(index));
        }
        return entity;
    }

    /**
     * Maps one note row. favorite_note is stored as an integer and becomes true only for 1,
     * matching the 1 or 0 written by toContentValues.
     */
    public static Note readNote(Cursor cursor) {
        Note entity = new Note();
        entity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        entity.setFolderId(cursor.getLong(cursor.getColumnIndex("folder_id")));
        entity.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        entity.setContent(cursor.getString(cursor.getColumnIndex("content")));
        entity.setCreatedDate(cursor.getLong(cursor.getColumnIndex("created_date")));
        entity.setModifiedDate(cursor.getLong(cursor.getColumnIndex("modified_date")));
        entity.setAlertDate(cursor.getLong(cursor.getColumnIndex("alert_date")));
        entity.setTrashDate(cursor.getLong(cursor.getColumnIndex("trash_date")));
        entity.setArchiveDate(cursor.getLong(cursor.getColumnIndex("archive_date")));
        entity.setPinDate(cursor.getLong(cursor.getColumnIndex("pin_date")));
        entity.setLockDate(cursor.getLong(cursor.getColumnIndex("lock_date")));
        entity.setBgColorId(cursor.getInt(cursor.getColumnIndex("bg_color_id")));
        entity.setCustomPath(cursor.getString(cursor.getColumnIndex("custom_path")));
        entity.setRepeatType(cursor.getInt(cursor.getColumnIndex("repeat_type")));
        entity.setCustomSort(cursor.getInt(cursor.getColumnIndex("custom_sort")));
        entity.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite_note")) == 1);
        entity.setFontName(cursor.getString(cursor.getColumnIndex("font_name")));
        entity.setSyncId(cursor.getString(cursor.getColumnIndex("sync_id")));
        entity.setSyncState(cursor.getInt(cursor.getColumnIndex("sync_state")));
        return entity;
    }

    /**
     * Maps one widget row that links a note to a widget id and type.
     */
    public static WidgetEntity readWidget(Cursor cursor) {
        WidgetEntity entity = new WidgetEntity();
        entity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        entity.setNoteId(cursor.getLong(cursor.getColumnIndex("note_id")));
        entity.setWidgetId(cursor.getInt(cursor.getColumnIndex("widget_id")));
        entity.setWidgetType(cursor.getInt(cursor.getColumnIndex("widget_type")));
        return entity;
    }

    /**
     * Paired with getDatabase; NoteDao calls it in finally so that each open is matched by a
     * close.
     */
    protected void release() {
        helper.closeDatabase();
    }

    /**
     * Builds values for every note column except _id, which is left to the table on insert. A null
     * custom_path is stored as an empty string and a null font_name as system. Other fields,
     * including sync_id, are put in as they are.
     */
    protected ContentValues toContentValues(Note entity) {
        ContentValues values = new ContentValues();
        values.put("folder_id", entity.getFolderId());
        values.put("title", entity.getTitle());
        values.put("content", entity.getContent());
        values.put("created_date", entity.getCreatedDate());
        values.put("modified_date", entity.getModifiedDate());
        values.put("alert_date", entity.getAlertDate());
        values.put("trash_date", entity.getTrashDate());
        values.put("archive_date", entity.getArchiveDate());
        values.put("pin_date", entity.getPinDate());
        values.put("lock_date", entity.getLockDate());
        values.put("bg_color_id", entity.getBgColorId());
        values.put("custom_path", entity.getCustomPath() == null ? "" : entity.getCustomPath());
        values.put("repeat_type", entity.getRepeatType());
        values.put("custom_sort", entity.getCustomSort());
        values.put("favorite_note", entity.isFavorite() ? 1 : 0);
        values.put("font_name", entity.getFontName() == null ? "system" : entity.getFontName());
        values.put("sync_id", entity.getSyncId());
        values.put("sync_state", entity.getSyncState());
        return values;
    }

    protected SQLiteDatabase getDatabase() {
        return helper.openDatabase();
    }
}
