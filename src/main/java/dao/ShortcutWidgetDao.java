/*
 * Reads and writes the shortcut_widgets table through BaseDao helpers, one row per widget id with
 * its skin and alpha. Rows are mapped with cursorToShortcutWidget, and callers share the single
 * instance from getInstance.
 */
package dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;

import java.util.List;

import net.calrorex.notes.entity.ShortcutWidget;

/**
 * Rows of shortcut_widgets: the skin and opacity of each quick-create widget.
 */
@SuppressLint("Range")
public class ShortcutWidgetDao extends BaseDao {
    private static ShortcutWidgetDao instance;

    public static ShortcutWidgetDao getInstance() {
        // Built on first use; the second null check inside the lock stops two threads that both
        // saw null from each creating an instance.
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

    /**
     * A row holds only the widget id and its look, with no note or label binding.
     */
    public void insert(int widgetId, int widgetSkin, float widgetAlpha) {
        ContentValues values = new ContentValues();
        values.put("widget_id", widgetId);
        values.put("widget_skin", widgetSkin);
        values.put("widget_alpha", widgetAlpha);
        insertRow("shortcut_widgets", values);
    }

    public void updateWidget(int widgetId, int widgetSkin, float widgetAlpha) {
        ContentValues values = new ContentValues();
        values.put("widget_skin", widgetSkin);
        values.put("widget_alpha", widgetAlpha);
        // Rows are matched by widget id, so an unknown id changes nothing.
        updateRows("shortcut_widgets", values, "widget_id = ?", new String[]{String.valueOf(widgetId)});
    }

    public void deleteByWidgetId(int widgetId) {
        deleteRows("shortcut_widgets", "widget_id = ?", new String[]{String.valueOf(widgetId)});
    }

    public ShortcutWidget getWidget(int widgetId) {
        List<ShortcutWidget> widgets = queryRows("select * from shortcut_widgets where widget_id = ?",
                new String[]{String.valueOf(widgetId)}, BaseDao::cursorToShortcutWidget);
        // Gives the first matching row, or null when the widget has none.
        return widgets.isEmpty() ? null : widgets.get(0);
    }
}
