/*
 * Stores calendar widget settings in the calendar_widgets table. Rows are addressed by widget id
 * for update, delete and single lookup, and by widget type for listing. A lazily created singleton
 * built on BaseDao provides the access. Every method gets the database, runs one statement, logs
 * any exception and closes the database in finally. It returns an empty list or null rather than
 * throwing.
 */
package dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.entity.CalendarWidget;

import app.util2.DbUtils;
import app.util2.Logger2;

@SuppressLint("Range")
public class CalendarWidgetDao extends BaseDao {
    private static CalendarWidgetDao instance;

    /**
     * The instance is created on first call. The second null check inside the lock stops two
     * threads that both saw null from each building one.
     */
    public static CalendarWidgetDao getInstance() {
        if (instance == null) {
            synchronized (CalendarWidgetDao.class) {
                if (instance == null) {
                    instance = new CalendarWidgetDao();
                }
            }
        }
        return instance;
    }

    private CalendarWidgetDao() {
    }

    /**
     * Each call adds a new row. A later getWidget for the same widget id reads whichever matching
     * row the query returns first.
     */
    public void insert(int widgetId, int widgetType, long selectedDate, int widgetSkin, float widgetAlpha, int widgetTextSize) {
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues values = new ContentValues();
            values.put("widget_id", widgetId);
            values.put("widget_type", widgetType);
            values.put("selected_date", selectedDate);
            values.put("widget_skin", widgetSkin);
            values.put("widget_alpha", widgetAlpha);
            values.put("widget_text_size", widgetTextSize);
            db.insert("calendar_widgets", null, values);
        } catch (Exception e) {
            Logger2.error("BaseDao", e);
        } finally {
            closeDatabase();
        }
    }

    public void updateWidget(int widgetId, int widgetSkin, long selectedDate, float widgetAlpha, int widgetTextSize) {
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues values = new ContentValues();
            // -1 keeps the stored selected date. For example, updateWidget(5, 2, -1, 0.8f, 14) sets the
            // skin, alpha and text size of widget 5 and leaves its date unchanged.
            if (selectedDate != -1)
                values.put("selected_date", selectedDate);
            values.put("widget_skin", widgetSkin);
            values.put("widget_alpha", widgetAlpha);
            values.put("widget_text_size", widgetTextSize);
            // The int is concatenated into the selection, so no selection args are passed. When no
            // row has this widget id, the update changes nothing.
            String selection = "widget_id = " + widgetId;
            db.update("calendar_widgets", values, selection, null);
        } catch (Exception e) {
            Logger2.error("BaseDao", e);
        } finally {
            closeDatabase();
        }
    }

    public void deleteByWidgetId(int widgetId) {
        try {
            SQLiteDatabase db = getDatabase();
            // Removes every row with this widget id, and nothing when none match.
            String selection = "widget_id = " + widgetId;
            db.delete("calendar_widgets", selection, null);
        } catch (Exception e) {
            Logger2.error("BaseDao", e);
        } finally {
            closeDatabase();
        }
    }

    public List<CalendarWidget> getWidgetsByType(int widgetType) {
        List<CalendarWidget> widgets = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            cursor = db.rawQuery("select * from calendar_widgets where widget_type = ?", new String[]{String.valueOf(widgetType)});
            // An empty result skips the loop and returns the empty list, which is also the result
            // when the query throws.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    widgets.add(cursorToCalendarWidget(cursor));
                }
            }
        } catch (Exception e) {
            Logger2.error("BaseDao", e);
        } finally {
            DbUtils.closeCursor(cursor);
            closeDatabase();
        }
        return widgets;
    }

    public CalendarWidget getWidget(int widgetId) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            cursor = db.rawQuery("select * from calendar_widgets where widget_id = ?", new String[]{String.valueOf(widgetId)});
            // Only the first matching row is read. The return inside try still runs the finally
            // block, so the cursor and database are closed before the widget reaches the caller.
            if (cursor != null && cursor.moveToFirst()) {
                CalendarWidget widget = cursorToCalendarWidget(cursor);
                return widget;
            }
        } catch (Exception e) {
            Logger2.error("BaseDao", e);
        } finally {
            DbUtils.closeCursor(cursor);
            closeDatabase();
        }
        // Reached when no row matches or the query failed, so callers must handle null.
        return null;
    }
}
