package dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.entity.LabelWidget;

import app.util2.DbUtils;
import app.util2.Logger2;

/**
 * Rows of label_widgets: which label each list widget shows, with its skin settings.
 */
@SuppressLint("Range")
public class LabelWidgetDao extends BaseDao {
    private static LabelWidgetDao instance;

    public static LabelWidgetDao getInstance() {
        if (instance == null) {
            synchronized (LabelWidgetDao.class) {
                if (instance == null) {
                    instance = new LabelWidgetDao();
                }
            }
        }
        return instance;
    }

    private LabelWidgetDao() {
    }

    public void insert(long labelId, int widgetId, int widgetSkin, float widgetAlpha, int widgetTextSize) {
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues values = new ContentValues();
            values.put("label_id", labelId);
            values.put("widget_id", widgetId);
            values.put("widget_skin", widgetSkin);
            values.put("widget_alpha", widgetAlpha);
            values.put("widget_text_size", widgetTextSize);
            db.insert("label_widgets", null, values);
        } catch (Exception e) {
            Logger2.error("BaseDao", e);
        } finally {
            closeDatabase();
        }
    }

    public void saveWidgetLabel(int widgetId, long labelId) {
        ContentValues values = new ContentValues();
        values.put("label_id", labelId);
        update(widgetId, values);
    }

    public void updateWidget(int widgetId, int widgetSkin, float widgetAlpha, int widgetTextSize) {
        ContentValues values = new ContentValues();
        values.put("widget_skin", widgetSkin);
        values.put("widget_alpha", widgetAlpha);
        values.put("widget_text_size", widgetTextSize);
        update(widgetId, values);
    }

    private void update(int widgetId, ContentValues values) {
        try {
            getDatabase().update("label_widgets", values, "widget_id = ?", new String[]{String.valueOf(widgetId)});
        } catch (Exception e) {
            Logger2.error("BaseDao", e);
        } finally {
            closeDatabase();
        }
    }

    public void deleteByWidgetId(int widgetId) {
        delete("widget_id = ?", new String[]{String.valueOf(widgetId)});
    }

    public void deleteWidgetsByLabel(long labelId) {
        delete("label_id = ?", new String[]{String.valueOf(labelId)});
    }

    private void delete(String selection, String[] args) {
        try {
            getDatabase().delete("label_widgets", selection, args);
        } catch (Exception e) {
            Logger2.error("BaseDao", e);
        } finally {
            closeDatabase();
        }
    }

    public LabelWidget getWidget(int widgetId) {
        List<LabelWidget> widgets = query("select * from label_widgets where widget_id = ?", new String[]{String.valueOf(widgetId)});
        return widgets.isEmpty() ? null : widgets.get(0);
    }

    public List<LabelWidget> getWidgetsByLabel(long labelId) {
        return query("select * from label_widgets where label_id = ?", new String[]{String.valueOf(labelId)});
    }

    private List<LabelWidget> query(String sql, String[] args) {
        List<LabelWidget> widgets = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, args);
            while (cursor != null && cursor.moveToNext()) {
                widgets.add(cursorToLabelWidget(cursor));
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
