/*
 * Converts notes and folders between entity objects and database rows, including the sync id and
 * sync state of each, but no font name. noteToValues and folderToValues build ContentValues for
 * writes and leave out _id, so the row key never comes from the entity. cursorToNote and
 * cursorToFolder read the cursor's current row into new entities and take _id from the row.
 * loadFolders and loadNotes run the queries, feed each row to those readers and close the cursor,
 * keeping no state between calls.
 */
package notes.dao;

import app.util2.DbUtils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.dao2.BaseNoteDao;

import com.prisario.oldnotes.entity.Note;
import com.prisario.oldnotes.entity.NoteFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's Range check is suppressed because getColumnIndex can return -1; each read assumes the
 * named column is in the result.
 */
@SuppressLint("Range")
public class NoteMapper extends BaseMapper {


    /**
     * Builds the column values for writing a note. A null custom path becomes an empty string so
     * that column never gets null from here, and the favorite flag is stored as 1 or 0 for
     * cursorToNote to read back. No font name column is written.
     */
    public ContentValues noteToValues(Note model) {
        ContentValues values = new ContentValues();

        values.put("folder_id", model.getFolderId());
        values.put("title", model.getTitle());
        values.put("content", model.getContent());

        values.put("created_date", model.getCreatedDate());
        values.put("modified_date", model.getModifiedDate());
        values.put("alert_date", model.getAlertDate());
        values.put("trash_date", model.getTrashDate());
        values.put("archive_date", model.getArchiveDate());
        values.put("pin_date", model.getPinDate());
        values.put("lock_date", model.getLockDate());
        values.put("bg_color_id", model.getBgColorId());
        values.put("custom_path", model.getCustomPath() == null ? "" : model.getCustomPath());
        values.put("repeat_type", model.getRepeatType());
        values.put("custom_sort", model.getCustomSort());
        values.put("favorite_note", model.isFavorite() ? 1 : 0);
        values.put("sync_id", model.getSyncId());
        values.put("sync_state", model.getSyncState());
        return values;
    }

    /**
     * Builds folder values including sync id and sync state; _id is left out, so the database or
     * the caller's where clause decides the row.
     */
    public ContentValues folderToValues(NoteFolder model) {
        ContentValues values = new ContentValues();
        values.put("title", model.getTitle());
        values.put("created_date", model.getCreatedDate());
        values.put("modified_date", model.getModifiedDate());
        values.put("lock_date", model.getLockDate());
        values.put("sorting_time", model.getSortingTime());
        values.put("widget_id", model.getWidgetId());
        values.put("sync_id", model.getSyncId());
        values.put("sync_state", model.getSyncState());
        return values;
    }

    /**
     * Reads the current row into a new folder; the cursor must already be positioned on a row, as
     * loadFolders ensures with moveToNext.
     */
    public NoteFolder cursorToFolder(Cursor cursor) {
        NoteFolder model = new NoteFolder();
        model.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        model.setCreatedDate(cursor.getLong(cursor.getColumnIndex("created_date")));
        model.setModifiedDate(cursor.getLong(cursor.getColumnIndex("modified_date")));
        model.setLockDate(cursor.getLong(cursor.getColumnIndex("lock_date")));
        model.setSortingTime(cursor.getLong(cursor.getColumnIndex("sorting_time")));
        model.setWidgetId(cursor.getString(cursor.getColumnIndex("widget_id")));
        model.setSyncId(cursor.getString(cursor.getColumnIndex("sync_id")));
        model.setSyncState(cursor.getInt(cursor.getColumnIndex("sync_state")));
        return model;
    }

    /**
     * Reverses noteToValues for the current row and also fills _id. Favorite is true only for a
     * stored 1, so 0 or any other number reads false. A custom path stored as an empty string
     * comes back as "" rather than null. The font name is not read.
     */
    public Note cursorToNote(Cursor cursor) {
        Note model = new Note();
        model.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        model.setFolderId(cursor.getLong(cursor.getColumnIndex("folder_id")));
        model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        model.setContent(cursor.getString(cursor.getColumnIndex("content")));
        model.setCreatedDate(cursor.getLong(cursor.getColumnIndex("created_date")));
        model.setModifiedDate(cursor.getLong(cursor.getColumnIndex("modified_date")));
        model.setAlertDate(cursor.getLong(cursor.getColumnIndex("alert_date")));
        model.setTrashDate(cursor.getLong(cursor.getColumnIndex("trash_date")));
        model.setArchiveDate(cursor.getLong(cursor.getColumnIndex("archive_date")));
        model.setPinDate(cursor.getLong(cursor.getColumnIndex("pin_date")));
        model.setLockDate(cursor.getLong(cursor.getColumnIndex("lock_date")));
        model.setBgColorId(cursor.getInt(cursor.getColumnIndex("bg_color_id")));
        model.setCustomPath(cursor.getString(cursor.getColumnIndex("custom_path")));
        model.setRepeatType(cursor.getInt(cursor.getColumnIndex("repeat_type")));
        model.setCustomSort(cursor.getInt(cursor.getColumnIndex("custom_sort")));
        model.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite_note")) == 1);
        model.setSyncId(cursor.getString(cursor.getColumnIndex("sync_id")));
        model.setSyncState(cursor.getInt(cursor.getColumnIndex("sync_state")));
        return model;
    }

    /**
     * Returns all folders with the largest sorting_time first, or an empty list when the table is
     * empty; never null.
     */
    public List<NoteFolder> loadFolders(SQLiteDatabase db) {
        List<NoteFolder> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = db.rawQuery("select * from notes_folder order by sorting_time desc", null);
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    list.add( cursorToFolder(c));
                }
            }
        } finally {
            // Runs in finally so the cursor is closed even when mapping a row throws.
            DbUtils.close(c);
        }
        return list;
    }

    /**
     * Returns notes not in the trash, marked by trash_date 0, plus those trashed after the
     * retention cutoff, newest modified first. Example with a cutoff of 1000: trash_date 0 and
     * 1500 are returned, 800 is not. The cutoff goes in as a bound string argument.
     */
    public List<Note> loadNotes(SQLiteDatabase db) {
        List<Note> list = new ArrayList<>();
        Cursor c = null;
        try {
            // skip notes trashed before the retention cutoff
            c = db.rawQuery("select * from notes where trash_date == 0 or trash_date > ? order by modified_date desc",  new String[] {String.valueOf(BaseNoteDao.retentionCutoff())});
            // A zero count skips the loop and leaves the list empty.
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    list.add(cursorToNote(c));
                }
            }
        } finally {
            // Closed in finally so an exception during mapping does not leave the cursor open.
            DbUtils.close(c);
        }
        return list;
    }

}
