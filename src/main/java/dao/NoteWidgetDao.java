package dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.calrorex.notes.entity.NoteWidget;

import app.util2.DbUtils;
import app.util2.Logger2;

/**
 * Rows of note_widgets: which note each home-screen note widget shows, with its skin settings.
 */
@SuppressLint("Range")
public class NoteWidgetDao extends BaseDao {
    private static NoteWidgetDao instance;

    public static NoteWidgetDao getInstance() {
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
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues values = new ContentValues();
            values.put("note_id", noteId);
            values.put("widget_id", widgetId);
            values.put("widget_type", widgetType);
            values.put("widget_skin", widgetSkin);
            values.put("widget_alpha", widgetAlpha);
            values.put("widget_text_size", widgetTextSize);
            db.insert("note_widgets", null, values);
        } catch (Exception e) {
            Logger2.error("BaseDao", e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * Binds the widget to a note. Returns true when a row was changed.
     */
    public boolean saveWidgetNote(int widgetId, long noteId) {
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues values = new ContentValues();
            values.put("note_id", noteId);
            return db.update("note_widgets", values, "widget_id = ?", new String[]{String.valueOf(widgetId)}) > 0;
        } catch (Exception e) {
            Logger2.error("BaseDao", e);
        } finally {
            closeDatabase();
        }
        return false;
    }

    public void updateWidget(int widgetId, int widgetSkin, float widgetAlpha, int widgetTextSize) {
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues values = new ContentValues();
            values.put("widget_skin", widgetSkin);
            values.put("widget_alpha", widgetAlpha);
            values.put("widget_text_size", widgetTextSize);
            db.update("note_widgets", values, "widget_id = ?", new String[]{String.valueOf(widgetId)});
        } catch (Exception e) {
            Logger2.error("BaseDao", e);
        } finally {
            closeDatabase();
        }
    }

    public void deleteByWidgetId(int widgetId) {
        delete("widget_id = ?", new String[]{String.valueOf(widgetId)});
    }

    public void deleteWidgetsByNoteId(long noteId) {
        delete("note_id = ?", new String[]{String.valueOf(noteId)});
    }

    public void deleteWidgetsByNoteIds(Collection<Long> noteIds) {
        for (Long noteId : noteIds) {
            deleteWidgetsByNoteId(noteId);
        }
    }

    private void delete(String selection, String[] args) {
        try {
            getDatabase().delete("note_widgets", selection, args);
        } catch (Exception e) {
            Logger2.error("BaseDao", e);
        } finally {
            closeDatabase();
        }
    }

    public NoteWidget getWidget(int widgetId) {
        List<NoteWidget> widgets = query("select * from note_widgets where widget_id = ?", new String[]{String.valueOf(widgetId)});
        return widgets.isEmpty() ? null : widgets.get(0);
    }

    public List<NoteWidget> getWidgetsByNoteId(long noteId) {
        return query("select * from note_widgets where note_id = ?", new String[]{String.valueOf(noteId)});
    }

    public List<NoteWidget> getAllWidgets() {
        return query("select * from note_widgets", null);
    }

    /**
     * Returns an empty list, never null, when nothing matches or the query fails.
     */
    private List<NoteWidget> query(String sql, String[] args) {
        List<NoteWidget> widgets = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, args);
            while (cursor != null && cursor.moveToNext()) {
                widgets.add(cursorToNoteWidget(cursor));
            }
        } catch (Exception e) {
            Logger2.error("BaseDao", e);
        } finally {
            DbUtils.closeCursor(cursor);
            closeDatabase();
        }
        return widgets;
    }
}
