/*
 * Converts notes and folders between entity objects and database rows without touching any sync or
 * font column. folderToValues builds ContentValues for a folder write, while cursorToFolder and
 * cursorToNote read the cursor's current row into new entities. loadFolders and loadNotes query
 * the tables, hand each row to those readers and close the cursor afterward. Notes can only be
 * read here, since no method turns a note into column values.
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
 * Lint's Range check is suppressed because getColumnIndex can return -1; each read below assumes
 * the named column exists in the result.
 */
@SuppressLint("Range")
public class LegacyNoteMapper extends BaseMapper {


    /**
     * Writes title, dates, sorting time and widget id only; any sync id or sync state on the
     * entity is dropped, and _id is left for the database or the caller's where clause.
     */
    public ContentValues folderToValues(NoteFolder model) {
        ContentValues values = new ContentValues();
        values.put("title", model.getTitle());
        values.put("created_date", model.getCreatedDate());
        values.put("modified_date", model.getModifiedDate());
        values.put("lock_date", model.getLockDate());
        values.put("sorting_time", model.getSortingTime());
        values.put("widget_id", model.getWidgetId());
        return values;
    }

    /**
     * Reads the current row into a new folder, with the cursor already on a row; sync fields are
     * not read and keep whatever a new NoteFolder starts with.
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
        return model;
    }

    /**
     * Reads the current row into a new note. Favorite is true only for a stored 1. Font name and
     * sync fields are not read, so they keep the values a new Note starts with.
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

        return model;
    }

    /**
     * Returns every folder with the largest sorting_time first, or an empty list when there are
     * none; never null.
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
            // Runs in finally so the cursor is closed even if mapping a row throws.
            DbUtils.close(c);
        }
        return list;
    }

    /**
     * Returns notes whose trash_date is 0, meaning not trashed, or later than the retention
     * cutoff, newest modified first. With a cutoff of 1000, trash_date 0 and 1500 are kept and 800
     * is skipped.
     */
    public List<Note> loadNotes(SQLiteDatabase db) {
        List<Note> list = new ArrayList<>();
        Cursor c = null;
        try {
            // skip notes trashed before the retention cutoff
            c = db.rawQuery("select * from notes where trash_date == 0 or trash_date > ? order by modified_date desc",  new String[] {String.valueOf(BaseNoteDao.retentionCutoff())});
            // When the count is zero the loop is skipped and an empty list is returned.
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    list.add(cursorToNote(c));
                }
            }

        } finally {
            // Closed in finally so a failure during mapping does not leave the cursor open.
            DbUtils.close(c);
        }
        return list;
    }

}
