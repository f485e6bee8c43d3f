package net.calrorex.notes.entity;

/**
 * The week calendar widget in the gallery, with the week it previews.
 */
public class WidgetCalendarWeekItem extends WidgetItem {
    private final CalendarWeekData data;

    public WidgetCalendarWeekItem(int titleResId, WidgetSkin skin, CalendarWeekData data) {
        super(titleResId, skin);
        this.data = data;
    }

    public CalendarWeekData getData() {
        return data;
    }
}
