/*
 * Reads and writes the note_widgets table through BaseDao helpers, one row per widget id holding a
 * note id, widget type, skin, alpha and text size. Writes build ContentValues for insertRow,
 * updateRows and deleteRows; reads select rows and map them with cursorToNoteWidget. Callers share
 * the single instance from getInstance.
 */
package dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;

import java.util.Collection;
import java.util.List;

import net.calrorex.notes.entity.NoteWidget;

/**
 * Rows of note_widgets: which note each home-screen note widget shows, with its skin settings.
 */
@SuppressLint("Range")
public class NoteWidgetDao extends BaseDao {
    private static NoteWidgetDao instance;

    public static NoteWidgetDao getInstance() {
        // Built on first use; the second null check inside the lock stops two threads that both
        // saw null from each creating an instance.
        if (instance == null) {
            synchronized (NoteWidgetDao.class) {
                if (instance == null) {
                    instance = new NoteWidgetDao();
                }
            }
        }
        return instance;
    }

    private NoteWidgetDao() {
    }

    public void insert(long noteId, int widgetId, int widgetType, int widgetSkin, float widgetAlpha, int widgetTextSize) {
        ContentValues values = new ContentValues();
        values.put("note_id", noteId);
        values.put("widget_id", widgetId);
        values.put("widget_type", widgetType);
        values.put("widget_skin", widgetSkin);
        values.put("widget_alpha", widgetAlpha);
        values.put("widget_text_size", widgetTextSize);
        insertRow("note_widgets", values);
    }

    /**
     * Binds the widget to a note. Returns true when a row was changed.
     */
    public boolean saveWidgetNote(int widgetId, long noteId) {
        ContentValues values = new ContentValues();
        values.put("note_id", noteId);
        // updateRows returns the number of changed rows, so false means the widget id has no row.
        return updateRows("note_widgets", values, "widget_id = ?", new String[]{String.valueOf(widgetId)}) > 0;
    }

    /**
     * Changes only the skin settings; the note binding and the widget type stay.
     */
    public void updateWidget(int widgetId, int widgetSkin, float widgetAlpha, int widgetTextSize) {
        ContentValues values = new ContentValues();
        values.put("widget_skin", widgetSkin);
        values.put("widget_alpha", widgetAlpha);
        values.put("widget_text_size", widgetTextSize);
        updateRows("note_widgets", values, "widget_id = ?", new String[]{String.valueOf(widgetId)});
    }

    public void deleteByWidgetId(int widgetId) {
        deleteRows("note_widgets", "widget_id = ?", new String[]{String.valueOf(widgetId)});
    }

    public void deleteWidgetsByNoteId(long noteId) {
        deleteRows("note_widgets", "note_id = ?", new String[]{String.valueOf(noteId)});
    }

    /**
     * Runs one delete per id, so an empty collection does nothing.
     */
    public void deleteWidgetsByNoteIds(Collection<Long> noteIds) {
        for (Long noteId : noteIds) {
            deleteWidgetsByNoteId(noteId);
        }
    }

    public NoteWidget getWidget(int widgetId) {
        List<NoteWidget> widgets = query("select * from note_widgets where widget_id = ?", new String[]{String.valueOf(widgetId)});
        // Gives the first matching row, or null when there is none.
        return widgets.isEmpty() ? null : widgets.get(0);
    }

    public List<NoteWidget> getWidgetsByNoteId(long noteId) {
        return query("select * from note_widgets where note_id = ?", new String[]{String.valueOf(noteId)});
    }

    public List<NoteWidget> getAllWidgets() {
        // The query has no placeholders, so null is passed for the arguments.
        return query("select * from note_widgets", null);
    }

    private List<NoteWidget> query(String sql, String[] args) {
        return queryRows(sql, args, BaseDao::cursorToNoteWidget);
    }
}
