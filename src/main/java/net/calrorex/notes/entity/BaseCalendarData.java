package net.calrorex.notes.entity;

import java.util.Arrays;
import java.util.List;

/**
 * Fixed-size per-cell calendar data: parallel arrays hold each cell's date, day number and flags
 * for notes, reminders and membership in the current month, next to the current day, month, year
 * and date and the notes shown. Subclasses choose the size and report it through getSize.
 */
public abstract class BaseCalendarData {
    protected final long[] dates;
    protected final int[] days;
    protected final boolean[] containNotes;
    protected final boolean[] containReminders;
    private final boolean[] containInMonth;
    protected int firstDayOfWeek;
    protected int currentMonth;
    protected int currentDay;
    protected long currentDate;

    protected List<Note> notes;

    /**
     * All five arrays share this length. It must be positive, since every indexed accessor takes i
     * modulo the length and a length of zero divides by zero.
     */
    public BaseCalendarData(int size) {
        this.dates = new long[size];
        this.days = new int[size];
        this.containNotes = new boolean[size];
        this.containReminders = new boolean[size];
        this.containInMonth = new boolean[size];
    }

    public boolean containInMonth(int i) {
        // Indices wrap with the length, so with 42 cells index 43 reads cell 1; a negative index
        // still fails, because Java's % keeps the sign.
        return containInMonth[i % containInMonth.length];
    }

    public boolean containNotes(int i) {
        return containNotes[i % containNotes.length];
    }

    public boolean containReminders(int i) {
        return containReminders[i % containReminders.length];
    }

    public long getCurrentDate() {
        return currentDate;
    }

    public int getCurrentDay() {
        return currentDay;
    }

    public int getCurrentMonth() {
        return currentMonth;
    }

    public int getCurrentYear() {
        return currentYear;
    }

    public long getDate(int i) {
        return dates[i % dates.length];
    }

    public int getDay(int i) {
        return days[i % days.length];
    }

    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public List<Note> getNotes() {
        return notes;
    }

    protected int currentYear;

    public abstract int getSize();

    /**
     * Writes wrap the same way reads do, so a write past the end overwrites a cell near the start.
     */
    public void setContainInMonth(int i, boolean contains) {
        containInMonth[i % containInMonth.length] = contains;
    }

    public void setContainNotes(int i, boolean contains) {
        containNotes[i % containNotes.length] = contains;
    }

    public void setContainReminders(int i, boolean contains) {
        containReminders[i % containReminders.length] = contains;
    }

    public void setCurrentDate(long currentDate) {
        this.currentDate = currentDate;
    }

    public void setCurrentDay(int currentDay) {
        this.currentDay = currentDay;
    }

    public void setCurrentMonth(int currentMonth) {
        this.currentMonth = currentMonth;
    }

    public void setCurrentYear(int currentYear) {
        this.currentYear = currentYear;
    }

    public void setDate(int i, long date) {
        dates[i % dates.length] = date;
    }

    public void setDay(int i, int day) {
        days[i % days.length] = day;
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public void setNotes(List<Note> notes) {
        this.notes = notes;
    }

    public String toString() {
        return "BaseCalendarData{" +
                "dates=" + Arrays.toString(dates) +
                ", days=" + Arrays.toString(days) +
                ", containNotes=" + Arrays.toString(containNotes) +
                ", containReminders=" + Arrays.toString(containReminders) +
                ", containInMonth=" + Arrays.toString(containInMonth) +
                ", firstDayOfWeek=" + firstDayOfWeek +
                ", currentMonth=" + currentMonth +
                ", currentDay=" + currentDay +
                ", currentDate=" + currentDate +
                ", notes=" + notes +
                '}';
    }
}
