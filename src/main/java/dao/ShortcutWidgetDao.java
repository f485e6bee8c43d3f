package dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.calrorex.notes.entity.ShortcutWidget;

import app.util2.DbUtils;
import app.util2.Logger2;

/**
 * Rows of shortcut_widgets: the skin and opacity of each quick-create widget.
 */
@SuppressLint("Range")
public class ShortcutWidgetDao extends BaseDao {
    private static ShortcutWidgetDao instance;

    public static ShortcutWidgetDao getInstance() {
        if (instance == null) {
            synchronized (ShortcutWidgetDao.class) {
                if (instance == null) {
                    instance = new ShortcutWidgetDao();
                }
            }
        }
        return instance;
    }

    private ShortcutWidgetDao() {
    }

    public void insert(int widgetId, int widgetSkin, float widgetAlpha) {
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues values = new ContentValues();
            values.put("widget_id", widgetId);
            values.put("widget_skin", widgetSkin);
            values.put("widget_alpha", widgetAlpha);
            db.insert("shortcut_widgets", null, values);
        } catch (Exception e) {
            Logger2.error("BaseDao", e);
        } finally {
            closeDatabase();
        }
    }

    public void updateWidget(int widgetId, int widgetSkin, float widgetAlpha) {
        try {
            ContentValues values = new ContentValues();
            values.put("widget_skin", widgetSkin);
            values.put("widget_alpha", widgetAlpha);
            getDatabase().update("shortcut_widgets", values, "widget_id = ?", new String[]{String.valueOf(widgetId)});
        } catch (Exception e) {
            Logger2.error("BaseDao", e);
        } finally {
            closeDatabase();
        }
    }

    public void deleteByWidgetId(int widgetId) {
        try {
            getDatabase().delete("shortcut_widgets", "widget_id = ?", new String[]{String.valueOf(widgetId)});
        } catch (Exception e) {
            Logger2.error("BaseDao", e);
        } finally {
            closeDatabase();
        }
    }

    public ShortcutWidget getWidget(int widgetId) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery("select * from shortcut_widgets where widget_id = ?", new String[]{String.valueOf(widgetId)});
            if (cursor != null && cursor.moveToFirst()) {
                return cursorToShortcutWidget(cursor);
            }
        } catch (Exception e) {
            Logger2.error("BaseDao", e);
        } finally {
            DbUtils.closeCursor(cursor);
            closeDatabase();
        }
        return null;
    }
}
