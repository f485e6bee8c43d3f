/*
 * Holds the settings of one widget tied to a label: its own row id, the label id, the widget id,
 * skin, alpha and text size, with a copy constructor and plain getters and setters.
 */
package net.calrorex.notes.entity;

public class LabelWidget {
    private long id;
    private long labelId;
    private int widgetId;
    private int widgetSkin;
    private float widgetAlpha;
    private int widgetTextSize;

    public LabelWidget() {
    }

    /**
     * Copies all six fields of other one by one; since every field is a primitive, the copy shares
     * no state with other, so later setter calls on either leave the other unchanged. A null other
     * throws NullPointerException.
     */
    public LabelWidget(LabelWidget other) {
        id = other.id;
        labelId = other.labelId;
        widgetId = other.widgetId;
        widgetSkin = other.widgetSkin;
        widgetAlpha = other.widgetAlpha;
        widgetTextSize = other.widgetTextSize;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLabelId() {
        return labelId;
    }

    public void setLabelId(long labelId) {
        this.labelId = labelId;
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

    public int getWidgetTextSize() {
        return widgetTextSize;
    }

    public void setWidgetTextSize(int widgetTextSize) {
        this.widgetTextSize = widgetTextSize;
    }

}
