// Part of the calendar view replacement (com.haibin.calendarview, no registry serves it): one day
// of the grid, with a 1-based month and the scheme marks set on it.
package com.haibin.calendarview;

import java.util.List;
import java.util.Locale;

/**
 * Holds one day with a 1-based month. Equality and hashing rest on the yyyyMMdd form from
 * toString, so two days with the same date but different flags or schemes are equal. Scheme here
 * keeps only a type and a text, with none of the library's colour or accessors.
 */
public class Calendar {
    private int year;
    private int month;
    private int day;
    private boolean currentMonth;
    private boolean currentDay;
    private List<Scheme> schemes;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    public void setSchemes(List<Scheme> schemes) {
        this.schemes = schemes;
    }

    List<Scheme> schemesList() {
        return schemes;
    }

    boolean hasScheme() {
        return schemes != null && !schemes.isEmpty();
    }

    /** 1 for Sunday to 7 for Saturday, as java.util.Calendar counts. */
    int getDayOfWeek() {
        return toJava().get(java.util.Calendar.DAY_OF_WEEK);
    }

    java.util.Calendar toJava() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c;
    }

    static Calendar of(java.util.Calendar c, int shownYear, int shownMonth, java.util.Calendar today) {
        Calendar day = new Calendar();
        day.year = c.get(java.util.Calendar.YEAR);
        day.month = c.get(java.util.Calendar.MONTH) + 1;
        day.day = c.get(java.util.Calendar.DAY_OF_MONTH);
        day.currentMonth = day.year == shownYear && day.month == shownMonth;
        day.currentDay = day.year == today.get(java.util.Calendar.YEAR)
                && day.month == today.get(java.util.Calendar.MONTH) + 1
                && day.day == today.get(java.util.Calendar.DAY_OF_MONTH);
        return day;
    }

    /** The key of setSchemeDate's map, e.g. "20240305". */
    @Override
    public String toString() {
        return String.format(Locale.US, "%d%02d%02d", year, month, day);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Calendar && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    public static class Scheme {
        private final int type;
        private final String scheme;

        public Scheme(int type, String scheme) {
            this.type = type;
            this.scheme = scheme;
        }
    }
}
