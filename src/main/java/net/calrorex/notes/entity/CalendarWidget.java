package net.calrorex.notes.entity;

/**
 * Plain holder for one home-screen calendar widget's settings: its ids, skin, alpha, text size,
 * type and selected date. The copy constructor gives an independent object whose fields can change
 * without touching the source.
 */
public class CalendarWidget {

    /**
     * Stored record id, separate from widgetId.
     */
    private long id;
    private int widgetId;
    private int widgetSkin;
    private float widgetAlpha;
    private int widgetTextSize;
    private int widgetType;
    private long selectedDate;

    public CalendarWidget() {
    }

    public long getId() {
        return id;
    }

    public long getSelectedDate() {
        return selectedDate;
    }

    public float getWidgetAlpha() {
        return widgetAlpha;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public int getWidgetSkin() {
        return widgetSkin;
    }

    public int getWidgetTextSize() {
        return widgetTextSize;
    }

    public int getWidgetType() {
        return widgetType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSelectedDate(long selectedDate) {
        this.selectedDate = selectedDate;
    }

    public void setWidgetAlpha(float widgetAlpha) {
        this.widgetAlpha = widgetAlpha;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public void setWidgetSkin(int widgetSkin) {
        this.widgetSkin = widgetSkin;
    }

    public void setWidgetTextSize(int widgetTextSize) {
        this.widgetTextSize = widgetTextSize;
    }

    public void setWidgetType(int widgetType) {
        this.widgetType = widgetType;
    }

    @Override
    public String toString() {
        return "CalendarWidget{" + "id=" + id + ", widgetId=" + widgetId + ", widgetSkin=" + widgetSkin + ", widgetAlpha=" + widgetAlpha + ", widgetTextSize=" + widgetTextSize + ", widgetType=" + widgetType + ", selectedDate=" + selectedDate + '}';
    }

    /**
     * Copies all seven fields one by one; every field is a primitive, so no state is shared with
     * the source afterwards.
     */
    public CalendarWidget(CalendarWidget calendarWidget) {
        this.id = calendarWidget.id;
        this.widgetId = calendarWidget.widgetId;
        this.widgetSkin = calendarWidget.widgetSkin;
        this.widgetAlpha = calendarWidget.widgetAlpha;
        this.widgetTextSize = calendarWidget.widgetTextSize;
        this.widgetType = calendarWidget.widgetType;
        this.selectedDate = calendarWidget.selectedDate;
    }
}
