/*
 * Holds the settings of one shortcut widget: its row id, widget id, skin and alpha, with a copy
 * constructor and plain getters and setters.
 */
package net.calrorex.notes.entity;

public class ShortcutWidget {
    private long id;
    private int widgetId;
    private int widgetSkin;
    private float widgetAlpha;

    public ShortcutWidget() {
    }

    /**
     * Copies all four primitive fields, so the copy and other change separately; a null other
     * throws NullPointerException.
     */
    public ShortcutWidget(ShortcutWidget other) {
        id = other.id;
        widgetId = other.widgetId;
        widgetSkin = other.widgetSkin;
        widgetAlpha = other.widgetAlpha;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public int getWidgetSkin() {
        return widgetSkin;
    }

    public void setWidgetSkin(int widgetSkin) {
        this.widgetSkin = widgetSkin;
    }

    public float getWidgetAlpha() {
        return widgetAlpha;
    }

    public void setWidgetAlpha(float widgetAlpha) {
        this.widgetAlpha = widgetAlpha;
    }

}
