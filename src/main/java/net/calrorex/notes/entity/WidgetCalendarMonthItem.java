package net.calrorex.notes.entity;

/**
 * The month calendar widget in the gallery, with the month it previews.
 */
public class WidgetCalendarMonthItem extends WidgetItem {
    private final CalendarMonthData data;

    public WidgetCalendarMonthItem(int titleResId, WidgetSkin skin, CalendarMonthData data) {
        super(titleResId, skin);
        this.data = data;
    }

    public CalendarMonthData getData() {
        return data;
    }
}
