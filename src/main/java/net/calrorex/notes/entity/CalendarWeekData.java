package net.calrorex.notes.entity;

/**
 * The week widget's row of seven days.
 */
public class CalendarWeekData extends BaseCalendarData {
    public static final int SIZE = 7;

    public CalendarWeekData() {
        super(SIZE);
    }

    @Override
    public int getSize() {
        return SIZE;
    }
}
