/*
 * Reads and writes the label_widgets table through BaseDao helpers, one row per widget id holding
 * a label id plus skin, alpha and text size. Writes build ContentValues and call insertRow,
 * updateRows or deleteRows; reads run a select and map the rows with cursorToLabelWidget. Callers
 * share the single instance from getInstance.
 */
package dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;

import java.util.List;

import net.calrorex.notes.entity.LabelWidget;

/**
 * Rows of label_widgets: which label each list widget shows, with its skin settings.
 */
@SuppressLint("Range")
public class LabelWidgetDao extends BaseDao {
    private static LabelWidgetDao instance;

    public static LabelWidgetDao getInstance() {
        // Built on first use; the second null check inside the lock stops two threads that both
        // saw null from each creating an instance.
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
        ContentValues values = new ContentValues();
        values.put("label_id", labelId);
        values.put("widget_id", widgetId);
        values.put("widget_skin", widgetSkin);
        values.put("widget_alpha", widgetAlpha);
        values.put("widget_text_size", widgetTextSize);
        insertRow("label_widgets", values);
    }

    /**
     * Changes only label_id; nothing is inserted when no row has that widget id.
     */
    public void saveWidgetLabel(int widgetId, long labelId) {
        ContentValues values = new ContentValues();
        values.put("label_id", labelId);
        update(widgetId, values);
    }

    /**
     * Changes the skin settings and keeps the label.
     */
    public void updateWidget(int widgetId, int widgetSkin, float widgetAlpha, int widgetTextSize) {
        ContentValues values = new ContentValues();
        values.put("widget_skin", widgetSkin);
        values.put("widget_alpha", widgetAlpha);
        values.put("widget_text_size", widgetTextSize);
        update(widgetId, values);
    }

    private void update(int widgetId, ContentValues values) {
        // Both update methods match rows by widget id, passed as a bound argument.
        updateRows("label_widgets", values, "widget_id = ?", new String[]{String.valueOf(widgetId)});
    }

    public void deleteByWidgetId(int widgetId) {
        deleteRows("label_widgets", "widget_id = ?", new String[]{String.valueOf(widgetId)});
    }

    /**
     * Removes the rows of all widgets that show this label.
     */
    public void deleteWidgetsByLabel(long labelId) {
        deleteRows("label_widgets", "label_id = ?", new String[]{String.valueOf(labelId)});
    }

    public LabelWidget getWidget(int widgetId) {
        List<LabelWidget> widgets = query("select * from label_widgets where widget_id = ?", new String[]{String.valueOf(widgetId)});
        // Gives the first matching row, or null when the widget has no row.
        return widgets.isEmpty() ? null : widgets.get(0);
    }

    public List<LabelWidget> getWidgetsByLabel(long labelId) {
        return query("select * from label_widgets where label_id = ?", new String[]{String.valueOf(labelId)});
    }

    private List<LabelWidget> query(String sql, String[] args) {
        return queryRows(sql, args, BaseDao::cursorToLabelWidget);
    }
}
