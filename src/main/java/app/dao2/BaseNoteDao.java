/*
 * Shared base for note data access: it keeps one database helper, gives out the database through
 * getDatabase and closes it through release, and maps cursor rows to Note, NoteFolder and
 * WidgetEntity objects and Note objects back to ContentValues. Subclasses open the database, write
 * rows built by contentValuesOf, then call release. The static cursor readers and retentionCutoff
 * need no instance.
 */
package app.dao2;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database2.DatabaseManager;

import com.prisario.oldnotes.entity.Note;
import com.prisario.oldnotes.entity.NoteFolder;
import net.calrorex.notes.entity.WidgetEntity;

/**
 * NoteリポジトリのBaseDao
 */
@SuppressLint("Range")
public class BaseNoteDao {
    
    // クラス変数 - - - -
    private static int retentionDays = 7;
    
    // メンバ変数 - - - - -
    private final DatabaseManager dbHelper;
    
    // コンストラクタ - - - -
    protected BaseNoteDao() {
        // Taken once per DAO object and kept for its lifetime, so getDatabase and release always
        // act on the same helper.
        dbHelper = DatabaseManager.getInstance();
    }

    // クラスメソッド - - - -
    public static long retentionCutoff() {
        // retentionDays*24*60*60 is computed in int and then widened by the 1000L factor; with 7
        // days this is 604800 * 1000 = 604,800,000 ms, so the result is the time exactly one week
        // before now.
        return System.currentTimeMillis() - (retentionDays * 24 * 60 * 60 * 1000L);
    }

    /**
     * Reads the row the cursor currently points at and does not move the cursor; every column
     * except count must be in the cursor's projection.
     */
    public static NoteFolder folderFromCursor(Cursor cursor) {
        NoteFolder folder = new NoteFolder();
        folder.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        folder.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        folder.setCreatedDate(cursor.getLong(cursor.getColumnIndex("created_date")));
        folder.setModifiedDate(cursor.getLong(cursor.getColumnIndex("modified_date")));
        folder.setLockDate(cursor.getLong(cursor.getColumnIndex("lock_date")));
        folder.setSortingTime(cursor.getLong(cursor.getColumnIndex("sorting_time")));
        folder.setWidgetId(cursor.getString(cursor.getColumnIndex("widget_id")));
        folder.setSyncId(cursor.getString(cursor.getColumnIndex("sync_id")));
        folder.setSyncState(cursor.getInt(cursor.getColumnIndex("sync_state")));
        // getColumnIndex returns -1 when the query did not select count, so the count is set only
        // for queries that compute it.
        int countIndex = cursor.getColumnIndex("count");
        if (countIndex != -1) folder.setCount(cursor.getInt(countIndex));
        return folder;
    }

    /**
     * Column-for-column mirror of contentValuesOf, plus _id, which is read here but never written
     * there.
     */
    public static Note noteFromCursor(Cursor cursor) {
        Note note = new Note();
        note.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        note.setFolderId(cursor.getLong(cursor.getColumnIndex("folder_id")));
        note.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        note.setContent(cursor.getString(cursor.getColumnIndex("content")));
        note.setCreatedDate(cursor.getLong(cursor.getColumnIndex("created_date")));
        note.setModifiedDate(cursor.getLong(cursor.getColumnIndex("modified_date")));
        note.setAlertDate(cursor.getLong(cursor.getColumnIndex("alert_date")));
        note.setTrashDate(cursor.getLong(cursor.getColumnIndex("trash_date")));
        note.setArchiveDate(cursor.getLong(cursor.getColumnIndex("archive_date")));
        note.setPinDate(cursor.getLong(cursor.getColumnIndex("pin_date")));
        note.setLockDate(cursor.getLong(cursor.getColumnIndex("lock_date")));
        note.setBgColorId(cursor.getInt(cursor.getColumnIndex("bg_color_id")));
        note.setCustomPath(cursor.getString(cursor.getColumnIndex("custom_path")));
        note.setRepeatType(cursor.getInt(cursor.getColumnIndex("repeat_type")));
        note.setCustomSort(cursor.getInt(cursor.getColumnIndex("custom_sort")));
        // Stored as 1 or 0; any other stored value reads back as false.
        note.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite_note")) == 1);
        note.setFontName(cursor.getString(cursor.getColumnIndex("font_name")));
        note.setSyncId(cursor.getString(cursor.getColumnIndex("sync_id")));
        note.setSyncState(cursor.getInt(cursor.getColumnIndex("sync_state")));
        return note;
    }

    /**
     * Reads widget_id as an int here, while folderFromCursor reads its widget_id column as a
     * string.
     */
    public static WidgetEntity widgetFromCursor(Cursor cursor) {
        WidgetEntity entity = new WidgetEntity();
        entity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        entity.setNoteId(cursor.getLong(cursor.getColumnIndex("note_id")));
        entity.setWidgetId(cursor.getInt(cursor.getColumnIndex("widget_id")));
        entity.setWidgetType(cursor.getInt(cursor.getColumnIndex("widget_type")));
        return entity;
    }
    
    // インターナル - - - -

    /**
     * データベースの解放
     */
    protected void release() {
        // Closes the helper that getDatabase opened; callers pair the two within one operation.
        dbHelper.close();
    }
    
    /**
     * ノートから{@link ContentValues}生成
     * @param note ノート
     * @return {@link ContentValues}
     */
    protected ContentValues contentValuesOf(Note note) {
        // _id is left out, so an insert does not take the row id from the note.
        ContentValues values = new ContentValues();
        values.put("folder_id", note.getFolderId());
        values.put("title", note.getTitle());
        values.put("content", note.getContent());
        values.put("created_date", note.getCreatedDate());
        values.put("modified_date", note.getModifiedDate());
        values.put("alert_date", note.getAlertDate());
        values.put("trash_date", note.getTrashDate());
        values.put("archive_date", note.getArchiveDate());
        values.put("pin_date", note.getPinDate());
        values.put("lock_date", note.getLockDate());
        values.put("bg_color_id", note.getBgColorId());
        // A null path is stored as an empty string, so it reads back as "" rather than null.
        values.put("custom_path", note.getCustomPath() == null ? "" : note.getCustomPath());
        values.put("repeat_type", note.getRepeatType());
        values.put("custom_sort", note.getCustomSort());
        values.put("favorite_note", note.isFavorite() ? 1 : 0);
        // A null font is stored as "system", so notes without a font get that name on reload.
        values.put("font_name", note.getFontName() == null ? "system" : note.getFontName());
        values.put("sync_id", note.getSyncId());
        values.put("sync_state", note.getSyncState());
        return values;
    }
    
    /**
     * データベースインスタンス取得
     * @return {@link SQLiteDatabase}
     */
    protected SQLiteDatabase getDatabase() {
        // Each call goes back to the helper; a database obtained here should be followed by
        // release.
        return dbHelper.open();
    }
    
}
