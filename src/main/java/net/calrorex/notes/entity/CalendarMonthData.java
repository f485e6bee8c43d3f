package net.calrorex.notes.entity;

/**
 * The month widget's grid: six weeks of seven days.
 */
public class CalendarMonthData extends BaseCalendarData {
    public static final int SIZE = 42;

    public CalendarMonthData() {
        super(SIZE);
    }

    @Override
    public int getSize() {
        return SIZE;
    }
}
