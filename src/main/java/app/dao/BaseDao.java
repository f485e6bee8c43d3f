/*
 * Converts between the app's entity objects and SQLite rows, and gives subclasses access to the
 * shared database. The static *ToValues methods build ContentValues for inserts and updates
 * without an _id column, and the cursorTo* methods read the cursor's current row by column name
 * into a new entity. Subclass DAOs call getDatabase before each operation and closeDatabase in a
 * finally block, so every shown DAO goes through the one DatabaseManager instance held here. A few
 * readers accept optional columns that only some joined queries return.
 */
package app.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database2.DatabaseManager;

import net.calrorex.notes.entity.Cover;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.LabelWidget;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteMap;
import net.calrorex.notes.entity.NoteWidget;

/**
 * Lint's Range check is suppressed because getColumnIndex may return -1; the readers pass its
 * result straight to the getters, and only the optional columns are tested for -1 first.
 */
@SuppressLint("Range")
public class BaseDao {

    /**
     * Protected so only subclasses create instances; each shown subclass exposes itself as a
     * lazily created singleton.
     */
    protected BaseDao() {
    }

    /**
     * Every instance shares the DatabaseManager singleton, so open and close calls from different
     * DAOs act on the same manager.
     */
    private final DatabaseManager dbHelper = DatabaseManager.getInstance();

    protected SQLiteDatabase getDatabase() {
        // Callers pair each call with closeDatabase, normally in a finally block, and pass the
        // returned database to static helpers that must not close it themselves.
        return dbHelper.open();
    }

    protected void closeDatabase() {
        // Called in finally by each public DAO method, including after a caught exception.
        dbHelper.close();
    }

    // Cover ---------------------------------------------------------------------------------------

    public static ContentValues coverToValues(Cover cover) {
        // Builds insert values for a cover; _id is left out so SQLite assigns it.
        ContentValues values = new ContentValues();
        values.put("type", cover.getType());
        values.put("path", cover.getPath());
        values.put("created_date", cover.getCreatedDate());
        return values;
    }

    public static Cover cursorToCover(Cursor cursor) {
        // Reads the cursor's current row only, so the caller must already have moved onto a row,
        // as the moveToNext loops in the DAOs do.
        Cover cover = new Cover();
        cover.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        cover.setType(cursor.getString(cursor.getColumnIndex("type")));
        cover.setPath(cursor.getString(cursor.getColumnIndex("path")));
        cover.setCreatedDate(cursor.getLong(cursor.getColumnIndex("created_date")));
        return cover;
    }

    // Label ---------------------------------------------------------------------------------------

    public static ContentValues labelToValues(Label label) {
        // Holds every stored label column except _id; the computed count column is read by
        // cursorToLabel but never written back.
        ContentValues values = new ContentValues();
        values.put("title", label.getTitle());
        values.put("created_date", label.getCreatedDate());
        values.put("modified_date", label.getModifiedDate());
        values.put("lock_date", label.getLockDate());
        values.put("trash_date", label.getTrashDate());
        values.put("widget_ids", label.getWidgetIds());
        values.put("cover_id", label.getCoverId());
        values.put("cover_path", label.getCoverPath());
        values.put("sort", label.getSort());
        return values;
    }

    public static Label cursorToLabel(Cursor cursor) {
        // Reads the current label row; the required columns come from a SELECT of labels.*, and
        // count is added only by aggregating queries.
        Label label = new Label();
        label.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        label.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        label.setCreatedDate(cursor.getLong(cursor.getColumnIndex("created_date")));
        label.setModifiedDate(cursor.getLong(cursor.getColumnIndex("modified_date")));
        label.setLockDate(cursor.getLong(cursor.getColumnIndex("lock_date")));
        label.setTrashDate(cursor.getLong(cursor.getColumnIndex("trash_date")));
        label.setWidgetIds(cursor.getString(cursor.getColumnIndex("widget_ids")));
        label.setCoverId(cursor.getInt(cursor.getColumnIndex("cover_id")));
        label.setCoverPath(cursor.getString(cursor.getColumnIndex("cover_path")));
        label.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
        // count exists only when the query computes it, as getAllLabels does with its COUNT alias,
        // so an index of -1 leaves the label's count untouched.
        int index = cursor.getColumnIndex("count");
        if (index != -1) label.setCount(cursor.getInt(index));
        return label;
    }

    // LabelWidget ---------------------------------------------------------------------------------------

    public static LabelWidget cursorToLabelWidget(Cursor cursor) {
        // Reads widget_alpha as a float and the other widget fields as ints or longs; no values
        // builder exists here for this entity.
        LabelWidget labelWidget = new LabelWidget();
        labelWidget.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        labelWidget.setLabelId(cursor.getLong(cursor.getColumnIndex("label_id")));
        labelWidget.setWidgetId(cursor.getInt(cursor.getColumnIndex("widget_id")));
        labelWidget.setWidgetSkin(cursor.getInt(cursor.getColumnIndex("widget_skin")));
        labelWidget.setWidgetAlpha(cursor.getFloat(cursor.getColumnIndex("widget_alpha")));
        return labelWidget;
    }

    // Note ---------------------------------------------------------------------------------------

    public static ContentValues noteToValues(Note note) {
        // All note columns except _id, so the same values serve both inserts and full updates.
        ContentValues values = new ContentValues();
        values.put("title", note.getTitle());
        values.put("data", note.getData());
        values.put("data_version", note.getDataVersion());
        values.put("created_date", note.getCreatedDate());
        values.put("modified_date", note.getModifiedDate());
        values.put("show_date", note.getShowDate());
        // The boolean is stored as 1 or 0, and cursorToNote treats only 1 as true.
        values.put("calendar", note.isCalendar() ? 1 : 0);
        values.put("lock_date", note.getLockDate());
        values.put("trash_date", note.getTrashDate());
        values.put("archive_date", note.getArchiveDate());
        values.put("pin_date", note.getPinDate());
        values.put("favorite_date", note.getFavoriteDate());
        values.put("alert_date", note.getAlertDate());
        values.put("repeat_type", note.getRepeatType());
        values.put("font_name", note.getFontName());
        values.put("cover_id", note.getCoverId());
        values.put("cover_path", note.getCoverPath());
        values.put("sort", note.getSort());
        values.put("sync_id", note.getSyncId());
        return values;
    }

    public static Note cursorToNote(Cursor cursor) {
        // Fills the stored note columns first; the last three lookups are optional and change the
        // note only when a joined query supplies those columns.
        Note note = new Note();
        note.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        note.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        note.setData(cursor.getString(cursor.getColumnIndex("data")));
        note.setDataVersion(cursor.getInt(cursor.getColumnIndex("data_version")));
        note.setCreatedDate(cursor.getLong(cursor.getColumnIndex("created_date")));
        note.setModifiedDate(cursor.getLong(cursor.getColumnIndex("modified_date")));
        note.setShowDate(cursor.getLong(cursor.getColumnIndex("show_date")));
        note.setCalendar(cursor.getInt(cursor.getColumnIndex("calendar")) == 1);
        note.setLockDate(cursor.getLong(cursor.getColumnIndex("lock_date")));
        note.setTrashDate(cursor.getLong(cursor.getColumnIndex("trash_date")));
        note.setArchiveDate(cursor.getLong(cursor.getColumnIndex("archive_date")));
        note.setPinDate(cursor.getLong(cursor.getColumnIndex("pin_date")));
        note.setFavoriteDate(cursor.getLong(cursor.getColumnIndex("favorite_date")));
        note.setAlertDate(cursor.getLong(cursor.getColumnIndex("alert_date")));
        note.setRepeatType(cursor.getInt(cursor.getColumnIndex("repeat_type")));
        note.setFontName(cursor.getString(cursor.getColumnIndex("font_name")));
        note.setCoverId(cursor.getInt(cursor.getColumnIndex("cover_id")));
        note.setCoverPath(cursor.getString(cursor.getColumnIndex("cover_path")));
        note.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
        note.setSyncId(cursor.getString(cursor.getColumnIndex("sync_id")));
        int index = cursor.getColumnIndex("label_id");
        if (index != -1) note.setLabelId(cursor.getLong(index));
        // Turns the label's lock timestamp into a flag: any value above 0 marks the note as locked
        // through its label.
        index = cursor.getColumnIndex("label_lock_date");
        if (index != -1) note.setLabelLocked(cursor.getLong(index) > 0);
        // Applied after the sort column was read, so when present note_sort replaces that value.
        index = cursor.getColumnIndex("note_sort");
        if (index != -1) note.setSort(cursor.getInt(index));
        return note;
    }

    // NoteMap ---------------------------------------------------------------------------------------

    public static NoteMap cursorToNoteMap(Cursor cursor) {
        // Reads one row of note_maps, which pairs a note_id with a label_id and a sort value
        // within that label.
        NoteMap noteMap = new NoteMap();
        noteMap.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        noteMap.setLabelId(cursor.getLong(cursor.getColumnIndex("label_id")));
        noteMap.setNoteId(cursor.getLong(cursor.getColumnIndex("note_id")));
        noteMap.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
        return noteMap;
    }

    // NoteWidget ---------------------------------------------------------------------------------------

    public static NoteWidget cursorToNoteWidget(Cursor cursor) {
        // Reads widget settings for a note, with widget_alpha as a float and the size, skin and
        // type as ints.
        NoteWidget noteWidget = new NoteWidget();
        noteWidget.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        noteWidget.setNoteId(cursor.getLong(cursor.getColumnIndex("note_id")));
        noteWidget.setWidgetId(cursor.getInt(cursor.getColumnIndex("widget_id")));
        noteWidget.setWidgetType(cursor.getInt(cursor.getColumnIndex("widget_type")));
        noteWidget.setWidgetSkin(cursor.getInt(cursor.getColumnIndex("widget_skin")));
        noteWidget.setWidgetAlpha(cursor.getFloat(cursor.getColumnIndex("widget_alpha")));
        noteWidget.setWidgetTextSize(cursor.getInt(cursor.getColumnIndex("widget_text_size")));
        return noteWidget;
    }
}
