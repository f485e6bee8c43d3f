/*
 * Shared base for the note app's data-access classes. It holds the DatabaseManager accessor and
 * wraps each insert, update, delete or raw query in a try block. That block logs any exception
 * through Logger2 and calls closeDatabase in finally, so callers get a default result instead of
 * an exception. The static converters turn Note, Label and Cover objects into ContentValues keyed
 * by column name. They also turn the current cursor row back into the note, label, widget,
 * note-map and cover entities. Subclasses fetch the database through getDatabase for each
 * operation and pair every such use with closeDatabase.
 */
package dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.calrorex.notes.entity.CalendarWidget;
import net.calrorex.notes.entity.Cover;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.LabelWidget;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteMap;
import net.calrorex.notes.entity.NoteWidget;
import net.calrorex.notes.entity.ShortcutWidget;

import app.database2.DatabaseManager;
import app.util2.DbUtils;
import app.util2.Logger2;

/**
 * The Range lint check is suppressed because getColumnIndex can return -1, and its result is
 * passed straight to the cursor getters. The converters below therefore assume that every required
 * column is present in the query.
 */
@SuppressLint("Range")
public class BaseDao {
    /**
     * Obtained once in the constructor from DatabaseManager.getInstance(); getDatabase and
     * closeDatabase both delegate to it.
     */
    private final DatabaseManager helper;

    protected BaseDao() {
        helper = DatabaseManager.getInstance();
    }

    /**
     * Called at the start of each operation, and each call in this document is matched by a
     * closeDatabase call in a finally block. New operations should keep the two paired.
     */
    protected SQLiteDatabase getDatabase() {
        return helper.getDatabase();
    }

    protected void closeDatabase() {
        helper.closeDatabase();
    }

    /**
     * The row helpers of the widget tables: each opens and closes the database, and logs a failure.
     */
    protected void insertRow(String table, ContentValues values) {
        // Insert failures are not reported. SQLiteDatabase.insert yields -1 on a conflict or error
        // and that id is discarded, while thrown exceptions are only logged.
        try {
            getDatabase().insert(table, null, values);
        } catch (Exception e) {
            Logger2.error("BaseDao", e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * Returns the number of rows changed, 0 when the update fails.
     */
    protected int updateRows(String table, ContentValues values, String selection, String[] args) {
        // The finally block runs after update has computed its count but before the method
        // returns, so the database is closed on both paths. A result of 0 cannot tell "no row
        // matched" apart from "the update threw".
        try {
            return getDatabase().update(table, values, selection, args);
        } catch (Exception e) {
            Logger2.error("BaseDao", e);
        } finally {
            closeDatabase();
        }
        return 0;
    }

    protected void deleteRows(String table, String selection, String[] args) {
        // The number of deleted rows is discarded. A null selection passed to
        // SQLiteDatabase.delete removes every row of the table.
        try {
            getDatabase().delete(table, selection, args);
        } catch (Exception e) {
            Logger2.error("BaseDao", e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * Runs a raw query and maps each row with reader, which should read only the current row and
     * not move the cursor. On an exception the rows collected so far are returned, so a failed
     * query yields an empty list and a failure part way through yields a partial one.
     */
    protected <T> List<T> queryRows(String sql, String[] args, Function<Cursor, T> reader) {
        List<T> rows = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, args);
            while (cursor != null && cursor.moveToNext()) {
                rows.add(reader.apply(cursor));
            }
        } catch (Exception e) {
            Logger2.error("BaseDao", e);
        } finally {
            // The cursor is closed before the database, the reverse of the order they were
            // obtained in. cursor is still null here if rawQuery threw.
            DbUtils.closeCursor(cursor);
            closeDatabase();
        }
        return rows;
    }

    /**
     * Builds every writable note column. No _id is put, so these values never change a row's id.
     * The label id and label lock state are not written either; cursorToNote only reads them from
     * joined columns when present.
     */
    public static ContentValues noteToValues(Note item) {
        ContentValues values = new ContentValues();
        values.put("title", item.getTitle());
        values.put("data", item.getData());
        values.put("data_version", item.getDataVersion());
        values.put("created_date", item.getCreatedDate());
        values.put("modified_date", item.getModifiedDate());
        values.put("show_date", item.getShowDate());
        // The boolean is stored as 1 or 0, and cursorToNote reads it back as true only for exactly
        // 1.
        values.put("calendar", item.isCalendar() ? 1 : 0);
        values.put("lock_date", item.getLockDate());
        values.put("trash_date", item.getTrashDate());
        values.put("archive_date", item.getArchiveDate());
        values.put("pin_date", item.getPinDate());
        values.put("favorite_date", item.getFavoriteDate());
        values.put("alert_date", item.getAlertDate());
        values.put("repeat_type", item.getRepeatType());
        values.put("font_name", item.getFontName());
        values.put("cover_id", item.getCoverId());
        values.put("cover_path", item.getCoverPath());
        values.put("sort", item.getSort());
        values.put("sync_id", item.getSyncId());
        return values;
    }

    /**
     * The count field is not written; cursorToLabel fills it only when a query supplies a count
     * column.
     */
    public static ContentValues labelToValues(Label item) {
        ContentValues values = new ContentValues();
        values.put("title", item.getTitle());
        values.put("created_date", item.getCreatedDate());
        values.put("modified_date", item.getModifiedDate());
        values.put("lock_date", item.getLockDate());
        values.put("trash_date", item.getTrashDate());
        values.put("widget_ids", item.getWidgetIds());
        values.put("cover_id", item.getCoverId());
        values.put("cover_path", item.getCoverPath());
        values.put("sort", item.getSort());
        return values;
    }

    public static ContentValues coverToValues(Cover item) {
        ContentValues values = new ContentValues();
        values.put("type", item.getType());
        values.put("path", item.getPath());
        values.put("created_date", item.getCreatedDate());
        return values;
    }

    /**
     * Columns are looked up by name, so the query may return them in any order but must include
     * all of them. The three columns checked below are optional extras that only joined queries
     * supply.
     */
    public static Note cursorToNote(Cursor cursor) {
        Note item = new Note();
        item.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        item.setData(cursor.getString(cursor.getColumnIndex("data")));
        item.setDataVersion(cursor.getInt(cursor.getColumnIndex("data_version")));
        item.setCreatedDate(cursor.getLong(cursor.getColumnIndex("created_date")));
        item.setModifiedDate(cursor.getLong(cursor.getColumnIndex("modified_date")));
        item.setShowDate(cursor.getLong(cursor.getColumnIndex("show_date")));
        item.setCalendar(cursor.getInt(cursor.getColumnIndex("calendar")) == 1);
        item.setLockDate(cursor.getLong(cursor.getColumnIndex("lock_date")));
        item.setTrashDate(cursor.getLong(cursor.getColumnIndex("trash_date")));
        item.setArchiveDate(cursor.getLong(cursor.getColumnIndex("archive_date")));
        item.setPinDate(cursor.getLong(cursor.getColumnIndex("pin_date")));
        item.setFavoriteDate(cursor.getLong(cursor.getColumnIndex("favorite_date")));
        item.setAlertDate(cursor.getLong(cursor.getColumnIndex("alert_date")));
        item.setRepeatType(cursor.getInt(cursor.getColumnIndex("repeat_type")));
        item.setFontName(cursor.getString(cursor.getColumnIndex("font_name")));
        item.setCoverId(cursor.getInt(cursor.getColumnIndex("cover_id")));
        item.setCoverPath(cursor.getString(cursor.getColumnIndex("cover_path")));
        item.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
        item.setSyncId(cursor.getString(cursor.getColumnIndex("sync_id")));

        //Column named "label_id"
        int index = cursor.getColumnIndex("label_id");
        if (index != -1) {
            item.setLabelId(cursor.getLong(index));
        }

        // Column named "label_lock_date"
        index = cursor.getColumnIndex("label_lock_date");
        if (index != -1) {
            item.setLabelLocked(cursor.getLong(index) > 0);
        }

        // Column named "note_sort"
        index = cursor.getColumnIndex("note_sort");
        if (index != -1) {
            item.setSort(cursor.getInt(index));
        }

        return item;
    }

    /**
     * Follows the same required-column rule as cursorToNote. Only count is optional, supplied by
     * queries that compute it.
     */
    public static Label cursorToLabel(Cursor cursor) {
        Label item = new Label();
        item.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        item.setCreatedDate(cursor.getLong(cursor.getColumnIndex("created_date")));
        item.setModifiedDate(cursor.getLong(cursor.getColumnIndex("modified_date")));
        item.setLockDate(cursor.getLong(cursor.getColumnIndex("lock_date")));
        item.setTrashDate(cursor.getLong(cursor.getColumnIndex("trash_date")));
        item.setWidgetIds(cursor.getString(cursor.getColumnIndex("widget_ids")));
        item.setCoverId(cursor.getInt(cursor.getColumnIndex("cover_id")));
        item.setCoverPath(cursor.getString(cursor.getColumnIndex("cover_path")));
        item.setSort(cursor.getInt(cursor.getColumnIndex("sort")));

        // Column named "count"
        int index = cursor.getColumnIndex("count");
        if (index != -1) {
            item.setCount(cursor.getInt(index));
        }

        return item;
    }

    /**
     * The widget readers differ only in their columns. Calendar and note widgets carry widget_type
     * and label widgets do not, while shortcut widgets keep only the id, widget id, skin and
     * alpha.
     */
    public static CalendarWidget cursorToCalendarWidget(Cursor cursor) {
        CalendarWidget item = new CalendarWidget();
        item.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        item.setWidgetId(cursor.getInt(cursor.getColumnIndex("widget_id")));
        item.setWidgetType(cursor.getInt(cursor.getColumnIndex("widget_type")));
        item.setSelectedDate(cursor.getLong(cursor.getColumnIndex("selected_date")));
        item.setWidgetSkin(cursor.getInt(cursor.getColumnIndex("widget_skin")));
        item.setWidgetAlpha(cursor.getFloat(cursor.getColumnIndex("widget_alpha")));
        item.setWidgetTextSize(cursor.getInt(cursor.getColumnIndex("widget_text_size")));
        return item;
    }

    public static NoteWidget cursorToNoteWidget(Cursor cursor) {
        NoteWidget item = new NoteWidget();
        item.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        item.setNoteId(cursor.getLong(cursor.getColumnIndex("note_id")));
        item.setWidgetId(cursor.getInt(cursor.getColumnIndex("widget_id")));
        item.setWidgetType(cursor.getInt(cursor.getColumnIndex("widget_type")));
        item.setWidgetSkin(cursor.getInt(cursor.getColumnIndex("widget_skin")));
        item.setWidgetAlpha(cursor.getFloat(cursor.getColumnIndex("widget_alpha")));
        item.setWidgetTextSize(cursor.getInt(cursor.getColumnIndex("widget_text_size")));
        return item;
    }

    public static LabelWidget cursorToLabelWidget(Cursor cursor) {
        LabelWidget item = new LabelWidget();
        item.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        item.setLabelId(cursor.getLong(cursor.getColumnIndex("label_id")));
        item.setWidgetId(cursor.getInt(cursor.getColumnIndex("widget_id")));
        item.setWidgetSkin(cursor.getInt(cursor.getColumnIndex("widget_skin")));
        item.setWidgetAlpha(cursor.getFloat(cursor.getColumnIndex("widget_alpha")));
        item.setWidgetTextSize(cursor.getInt(cursor.getColumnIndex("widget_text_size")));
        return item;
    }

    public static ShortcutWidget cursorToShortcutWidget(Cursor cursor) {
        ShortcutWidget item = new ShortcutWidget();
        item.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        item.setWidgetId(cursor.getInt(cursor.getColumnIndex("widget_id")));
        item.setWidgetSkin(cursor.getInt(cursor.getColumnIndex("widget_skin")));
        item.setWidgetAlpha(cursor.getFloat(cursor.getColumnIndex("widget_alpha")));
        return item;
    }

    /**
     * Reads one link row between a label and a note, together with the sort value stored on that
     * link.
     */
    public static NoteMap cursorToNoteMap(Cursor cursor) {
        NoteMap item = new NoteMap();
        item.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        item.setLabelId(cursor.getLong(cursor.getColumnIndex("label_id")));
        item.setNoteId(cursor.getLong(cursor.getColumnIndex("note_id")));
        item.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
        return item;
    }

    /**
     * Inverse of coverToValues, with the row's _id added.
     */
    public static Cover cursorToCover(Cursor cursor) {
        Cover item = new Cover();
        item.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        item.setType(cursor.getString(cursor.getColumnIndex("type")));
        item.setPath(cursor.getString(cursor.getColumnIndex("path")));
        item.setCreatedDate(cursor.getLong(cursor.getColumnIndex("created_date")));
        return item;
    }
}
