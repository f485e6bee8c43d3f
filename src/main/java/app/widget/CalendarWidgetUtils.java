/*
 * Builds the data and the RemoteViews content for two calendar widgets: a six-row month grid and a
 * one-week strip. buildMonthData and buildWeekData first pick a time: an explicit time, else the
 * date saved in NotePreferences, else now. They load every note shown in the visible span with one
 * NoteDao query and group the notes by a year/month/day key. They then fill a CalendarMonthData of
 * 42 cells or a CalendarWeekData of 7 cells with dates, day numbers, in-month flags and note and
 * reminder flags. fillMonthViews and fillWeekViews copy those cells into the widget views, using
 * skin colors and a click intent per cell. The shift and step methods rewrite the saved date and
 * ask the matching helper to redraw, so the next build reads the new date; the month and week
 * widgets keep separate saved dates.
 */
package app.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.calrorex.notes.entity.CalendarMonthData;
import net.calrorex.notes.entity.CalendarWeekData;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.WidgetSkin;
import net.calrorex.notes.widget.CalendarMonthWidgetProvider;
import net.calrorex.notes.widget.CalendarWeekWidgetProvider;

import note.notepad.todo.notebook.R;

import app.util.CalendarUtils;

import app.core.NotePreferences;
import app.core.NoteSorter;
import app.core.CalendarWidgetHelper;
import app.core.CalendarWidgetHelper2;

import dao.NoteDao;

/**
 * Has only static methods and one lazily filled static cache of month names, so every caller
 * shares that cache, while the selected widget dates are stored in NotePreferences rather than
 * here.
 */
public class CalendarWidgetUtils {
    
    /**
     * Get the bounds (start and end timestamps) for a month calendar (42 days)
     */
    private static long[] getMonthBounds(Calendar calendar, long dateInMillis) {
        // Works on the caller's Calendar in place, so the caller's time is lost when this returns;
        // buildMonthData restores its own time afterwards. The steps below first move the time to
        // midnight on the 1st of its month.
        calendar.setTimeInMillis(dateInMillis);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        
        // Find the first day of the calendar (go back to first day of week)
        while (calendar.get(Calendar.DAY_OF_WEEK) != calendar.getFirstDayOfWeek()) {
            // Steps back one day at a time until the weekday equals the calendar's first day of
            // week, which takes zero to six steps. With Monday as first day and the 1st on a
            // Thursday, three steps land on the Monday before, which becomes the grid's first
            // cell; if the 1st is already a Monday the loop does not run.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        // The time fields are cleared again so the start is exactly midnight of that first cell.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Start of the span, inclusive, in epoch milliseconds.
        long startTime = calendar.getTimeInMillis();
        
        // Find the last day of the calendar (42 days from start)
        calendar.add(Calendar.DAY_OF_MONTH, 41); // 0-indexed, so 41 = 42 days
        // After the 41-day add the calendar sits on the 42nd cell, six full rows of seven after
        // the start. The time is pushed to the last millisecond of that day so that notes shown at
        // any hour on it still fall inside the range.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        long endTime = calendar.getTimeInMillis();
        
        // Both bounds are inclusive and are handed to NoteDao.getNotesByShowDate as the minimum
        // and maximum show date.
        return new long[]{startTime, endTime};
    }
    
    /**
     * Get the bounds (start and end timestamps) for a week calendar (7 days)
     */
    private static long[] getWeekBounds(Calendar calendar, long dateInMillis) {
        // Also mutates the passed Calendar. Setting DAY_OF_WEEK to the first day of week moves
        // within the week that holds the date, using the calendar's configured first day: with
        // Sunday first and a Wednesday date, it moves three days back; with Monday first and a
        // Sunday date, it moves six days back.
        calendar.setTimeInMillis(dateInMillis);
        
        // Find the first day of the week
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        // Time fields are cleared after the weekday move so the start is midnight of the week's
        // first day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Inclusive start of the seven-day span.
        long startTime = calendar.getTimeInMillis();
        
        // Find the last day of the week (6 days from start)
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        // Six days after the start is the week's last day. Its time becomes 23:59:59.999 so that
        // all of that day's notes fall inside the inclusive range.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        long endTime = calendar.getTimeInMillis();
        
        // Returned as start and end; buildWeekData passes them straight to the note query.
        return new long[]{startTime, endTime};
    }

    // Static cached month names to avoid repeated resource lookups
    private static volatile String[] monthNames = null;

    /**
     * Get week calendar with the configured first day of week.
     * If target time is -1, we will get the time from widget settings.
     * If both of them are -1, we will get the current time.
     *
     * @param targetTime Target time in milliseconds
     * @return Calendar set to the resolved time
     */
    public static Calendar getWeekCalendar(long targetTime) {
        // Each call makes a fresh Calendar, so callers may change the result freely. It starts at
        // the current time in the default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        // The first day of week comes from CalendarUtils.getWeekStart, not from the locale, so
        // every later DAY_OF_WEEK move and getFirstDayOfWeek read follows the app setting.
        calendar.setFirstDayOfWeek(CalendarUtils.getWeekStart());
        // -1 is the marker for "no explicit time"; any other value, 0 included, is used as given.
        if (targetTime != -1) {
            calendar.setTimeInMillis(targetTime);
        } else {
            // The week widget's saved date, written by shiftWeekBy and stepWeek. A stored -1 also
            // means none, and then the calendar keeps the current time it got from getInstance.
            long widgetLastDate = NotePreferences.getInstance().getWidgetLastDate();
            if (widgetLastDate != -1) {
                calendar.setTimeInMillis(widgetLastDate);
            }
        }
        // The time of day from whichever source was used is kept, so the result is not moved to
        // midnight.
        return calendar;
    }

    /**
     * Generate a date key
     *
     * @param calendar Calendar
     * @return Key in the form year/month/day (month is zero-based)
     */
    private static String dateKey(Calendar calendar) {
        // Builds a per-day key from the calendar's fields, with a zero-based month and no zero
        // padding, so the fifth day of the first month of year Y gives Y/0/5. The slashes keep
        // similar numbers apart: month 1 day 11 and month 11 day 1 become Y/1/11 and Y/11/1. Two
        // times share a key exactly when they fall on the same calendar day in this Calendar's
        // time zone, and that is how notes are matched to grid cells.
        return calendar.get(Calendar.YEAR) + "/" + calendar.get(Calendar.MONTH) + "/" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Get month calendar with the configured first day of week.
     * If target time is -1, the saved widget month date is used if there is one,
     * otherwise the current time.
     *
     * @param targetTime T timestamp in milliseconds
     * @return Calendar set to the resolved time
     */
    public static Calendar getMonthCalendar(long targetTime) {
        // Follows the same order as getWeekCalendar but reads the month widget's own saved date,
        // so browsing one widget leaves the other's date alone.
        Calendar calendar = Calendar.getInstance();
        // Same app-level first day of week; buildMonthData relies on it for the grid's first
        // column.
        calendar.setFirstDayOfWeek(CalendarUtils.getWeekStart());
        if (targetTime != -1) {
            calendar.setTimeInMillis(targetTime);
        } else {
            // Written by shiftMonthBy and stepMonth. -1 means none, and then the current time is
            // kept.
            long widgetLastDate = NotePreferences.getInstance().getWidgetLastMonthDate();
            if (widgetLastDate != -1) {
                calendar.setTimeInMillis(widgetLastDate);
            }
        }
        // The time of day is not cleared here either; later grid cells inherit it.
        return calendar;
    }

    /**
     * Get month data for the saved widget month date, including notes
     *
     * @return Month data
     */
    public static CalendarMonthData getMonthData() {
        // -1 makes buildMonthData use the saved month date, or now if none is saved, and true
        // loads notes.
        return buildMonthData(-1, true);
    }

    /**
     * Shared builder behind getMonthData and getMonthDataNow. targetTime follows the
     * getMonthCalendar rule for -1. When includeNotes is false no query is made, and this method
     * leaves the note list, note flags and reminder flags unset.
     */
    private static CalendarMonthData buildMonthData(long targetTime, boolean includeNotes) {
        // One Calendar is reused throughout. getMonthBounds and the grouping loop both move it, so
        // the selected time is saved first and restored before the grid is built.
        Calendar calendar = getMonthCalendar(targetTime);
        // The selected time. It is used to restore the calendar and is reported as the current
        // date.
        long currentDateMillis = calendar.getTimeInMillis();
        
        // initialize CalendarMonthData
        CalendarMonthData data = new CalendarMonthData();
        // The data records which weekday heads the grid, so rendering can label columns in the
        // same order.
        data.setFirstDayOfWeek(calendar.getFirstDayOfWeek());
        data.setCurrentMonth(calendar.get(Calendar.MONTH));
        data.setCurrentYear(calendar.get(Calendar.YEAR));
        // currentDay is only a day-of-month number; fillMonthViews pairs it with the in-month flag
        // to find the one cell to highlight.
        data.setCurrentDay(calendar.get(Calendar.DAY_OF_MONTH));
        // The full selected time, time of day included, not midnight.
        data.setCurrentDate(currentDateMillis);
        
        // load all notes and reminders in the month once, instead of querying for each day
        Map<String, List<Note>> notesMap = new HashMap<>();
        // Note loading is skipped entirely when notes are not wanted, and notesMap then stays
        // empty.
        if (includeNotes) {
            // The query span covers all 42 visible cells rather than just the month, so the dimmed
            // leading and trailing days of the neighbouring months also get their note dots.
            long[] bounds = getMonthBounds(calendar, currentDateMillis);
            long minTimeInMilli = bounds[0];
            long maxTimeInMilli = bounds[1];
            
            // A single query for the whole span, filtered by the all-notes label and by show dates
            // between the two inclusive bounds.
            List<Note> notes = NoteDao.getInstance().getNotesByShowDate(Label.ALL_NOTE, minTimeInMilli, maxTimeInMilli);
            
            // Each note is grouped under the key of the day its show date falls on, in the order
            // NoteDao returned the notes. Several notes on one day share one list. The grid
            // calendar is reused here as a scratch value.
            for (Note note : notes) {
                // This overwrites the calendar's time, which is why the selected time has to be
                // restored before the grid loop.
                calendar.setTimeInMillis(note.getShowDate());
                String key = dateKey(calendar);
                // A day's list is created the first time a note lands on that day. Later notes
                // append to it, and a note the query returned twice would appear twice.
                List<Note> list = notesMap.get(key);
                if (list == null) {
                    list = new ArrayList<>();
                    notesMap.put(key, list);
                }
                // Once the loop ends, every list in the map holds at least one note.
                list.add(note);
            }
        }
        
        // restore the calendar to the current date
        calendar.setTimeInMillis(currentDateMillis);
        
        // The calendar is back on the selected time (restored just above), so the key built next
        // is the selected day's.
        List<Note> currentDayNotes = null;
        if (includeNotes) {
            // Looks up the selected day's list. It is null when no loaded note falls on that day,
            // and that null is passed on as is to sortNotes and setNotes.
            currentDayNotes = notesMap.get(dateKey(calendar));
            // Sorted in place with the sort key configured for the all-notes label, so the widget
            // lists the day's notes in that order.
            NoteSorter.sortNotes(NoteSorter.getSortKey(Label.ALL_NOTE), currentDayNotes);
            // The stored list is the same object held in notesMap, so the sort also reorders the
            // map's entry.
            data.setNotes(currentDayNotes);
        }
        
        // set calendar to the start day of the month
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The grid's month is read from the 1st. Reading a field here also makes the calendar
        // recompute its fields after the day change, so the DAY_OF_WEEK set below resolves within
        // the week that holds the 1st and lands on the grid's first cell, on or before the 1st.
        final int month = calendar.get(Calendar.MONTH);
        
        // set the first day of week
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        // get dates data
        for (int i = 0; i < 42; i++) {
            // There are 42 cells, six rows of seven, matching getMonthBounds. If the 1st sits in
            // column p (0 to 6), in-month cell i shows day i + 1 - p; the calendar moves one day
            // per pass, so the ends of months and years roll over on their own.
            final int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Each cell's date keeps the selected time of day, because only day fields were
            // changed.
            data.setDate(i, calendar.getTimeInMillis());
            data.setDay(i, day);
            // Cells before the 1st and after the month's last day belong to the neighbouring
            // months and are flagged out of month; fillMonthViews draws them dimmed.
            data.setContainInMonth(i, month == calendar.get(Calendar.MONTH));
            
            // check if there is any notes in this day
            if (includeNotes) {
                // Uses the same key scheme as the grouping loop, so a cell matches exactly the
                // notes shown on that calendar day.
                List<Note> notes = notesMap.get(dateKey(calendar));
                // The grouping loop never makes an empty list, but the check treats an empty list
                // like a missing one.
                if (notes != null && !notes.isEmpty()) {
                    data.setContainNotes(i, true);
                    // check if there is any reminder in this day
                    for (Note note : notes) {
                        // A note counts as a reminder when its alert date is positive; zero or a
                        // negative value means none. One match is enough, so the loop breaks at
                        // the first.
                        if (note.getAlertDate() > 0) {
                            data.setContainReminders(i, true);
                            break;
                        }
                    }
                }
            }
            
            // add 1 day
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Flags that were not set here keep whatever value a new CalendarMonthData starts with.
        return data;
    }

    /**
     * Get month data for the current time
     *
     * @return Month data
     */
    public static CalendarMonthData getMonthDataNow(boolean includeNotes) {
        // Ignores the saved month date and builds around the current time, so the grid shows the
        // month of today.
        return buildMonthData(System.currentTimeMillis(), includeNotes);
    }

    /**
     * Get week data for the saved widget date, including notes
     *
     * @return Week data
     */
    public static CalendarWeekData getWeekData() {
        // -1 selects the saved week date, or now when none is saved, and true loads notes.
        return buildWeekData(-1, true);
    }

    /**
     * Get week data for the given date.
     * If target time is -1, the saved widget date is used if there is one,
     * otherwise the current time.
     *
     * @param targetTime T timestamp in milliseconds
     * @return Week data
     */
    public static CalendarWeekData buildWeekData(long targetTime, boolean includeNotes) {
        // The time is picked as in getWeekCalendar. The steps mirror buildMonthData, but over
        // seven cells that start on the week's first day.
        Calendar calendar = getWeekCalendar(targetTime);
        // Kept so the calendar can be restored after getWeekBounds and the grouping loop move it.
        long currentDateMillis = calendar.getTimeInMillis();

        // initialize CalendarWeekData
        CalendarWeekData data = new CalendarWeekData();
        // Recorded so that the headers and the cells follow the same weekday order.
        data.setFirstDayOfWeek(calendar.getFirstDayOfWeek());
        data.setCurrentMonth(calendar.get(Calendar.MONTH));
        data.setCurrentYear(calendar.get(Calendar.YEAR));
        // Day-of-month number of the selected date; fillWeekViews compares it with each cell to
        // pick the highlight.
        data.setCurrentDay(calendar.get(Calendar.DAY_OF_MONTH));
        data.setCurrentDate(currentDateMillis);

        // load all notes and reminders in the week once, instead of querying for each day
        Map<String, List<Note>> notesMap = new HashMap<>();
        // Without notes no query is made and the map stays empty.
        if (includeNotes) {
            // The bounds run from midnight of the week's first day to the last millisecond of its
            // seventh day.
            long[] bounds = getWeekBounds(calendar, currentDateMillis);
            long minTimeInMilli = bounds[0];
            long maxTimeInMilli = bounds[1];

            // One query for the whole week instead of one per day.
            List<Note> notes = NoteDao.getInstance()
                    .getNotesByShowDate(Label.ALL_NOTE, minTimeInMilli, maxTimeInMilli);

            // Groups notes by the day of their show date, reusing the week calendar as a scratch
            // value, which is why it is restored afterwards.
            for (Note note : notes) {
                calendar.setTimeInMillis(note.getShowDate());
                String key = dateKey(calendar);
                // A day's list is created on first use; later notes on that day are appended in
                // query order.
                List<Note> list = notesMap.get(key);
                if (list == null) {
                    list = new ArrayList<>();
                    notesMap.put(key, list);
                }
                list.add(note);
            }
        }

        // restore the calendar to the current date
        calendar.setTimeInMillis(currentDateMillis);

        // The calendar was restored just above, so this key is the selected day's.
        if (includeNotes) {
            // Null when nothing falls on the selected day, and that null goes on to sortNotes and
            // setNotes.
            List<Note> currentDayNotes = notesMap.get(dateKey(calendar));
            // Sorted in place with the all-notes sort key; the list stored in the data is the
            // map's own list.
            NoteSorter.sortNotes(NoteSorter.getSortKey(Label.ALL_NOTE), currentDayNotes);
            data.setNotes(currentDayNotes);
        }

        // get month number from current calendar
        final int month = calendar.get(Calendar.MONTH);

        // set calendar to the start day of the week
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());

        // Seven passes from the week's first day. The in-month test compares each cell with the
        // selected date's month, not with a fixed month, so in a week that spans two months the
        // other month's days are dimmed. For example, in a week running from the 29th to the 4th
        // with the selected date on the 2nd, the 29th through the month's last day are dimmed.
        for (int i = 0; i < 7; i++) {
            final int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Each date keeps the selected time of day.
            data.setDate(i, calendar.getTimeInMillis());
            data.setDay(i, day);
            data.setContainInMonth(i, month == calendar.get(Calendar.MONTH));

            // Same lookup as in the month grid: any note sets the note flag, and a positive alert
            // date on any of them sets the reminder flag.
            if (includeNotes) {
                List<Note> notes = notesMap.get(dateKey(calendar));
                if (notes != null && !notes.isEmpty()) {
                    data.setContainNotes(i, true);
                    for (Note note : notes) {
                        // The first note with a positive alert date is enough, so the loop stops
                        // there.
                        if (note.getAlertDate() > 0) {
                            data.setContainReminders(i, true);
                            break;
                        }
                    }
                }
            }

            // The add rolls over month and year ends, so a week can run from one year into the
            // next.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Cell flags not set here keep the starting values of a new CalendarWeekData.
        return data;
    }

    /**
     * Builds the week around the current time and ignores the saved date; with includeNotes false
     * no query is made.
     */
    public static CalendarWeekData getWeekDataNow(boolean includeNotes) {
        return buildWeekData(System.currentTimeMillis(), includeNotes);
    }

    /**
     * Get month name based on month number
     *
     * @return Month name
     */
    public static String getMonthName(Context context, final int month) {
        // The names come from a process-wide cache that is filled on the first call.
        String[] monthNames = loadMonthNames(context);
        // With a 12-name array, month 12 reads index 0 and month 13 reads index 1.
        final int len = monthNames.length;
        // Out-of-range months wrap around
        return monthNames[(month % len)];
    }

    /**
     * Format year and month to a string
     *
     * @return Formatted string
     */
    public static String formatMonthYear(final int month, final int year) {
        // Turns the zero-based Calendar month into a 1-based number.
        final int newMonth = (month + 1);
        // Months below 10 get a leading zero: month 0 of year Y gives Y-01, and month 9 gives
        // Y-10. The year is printed without padding.
        return (newMonth >= 10) ? (year + "-" + newMonth) : (year + "-0" + newMonth);
    }
    
    /**
     * Load month names from resources (cached)
     *
     * @return Array of month names
     */
    private static String[] loadMonthNames(Context context) {
        // Double-checked locking: the first read needs no lock once the cache is filled, and the
        // field is volatile so a filled array is seen by other threads.
        if (monthNames == null) {
            // The lock on the class object lets only one thread do the first load.
            synchronized (CalendarWidgetUtils.class) {
                // Checked again inside the lock, because another thread may have filled the cache
                // while this one waited.
                if (monthNames == null) {
                    // Read through the first caller's Context. The array is never reloaded, so
                    // later calls get these same names whatever Context they pass.
                    monthNames = context.getResources().getStringArray(R.array.month_string_array);
                }
            }
        }
        // The cached array itself is returned, so every caller shares one instance.
        return monthNames;
    }

    /**
     * Select the day at the given offset from the first day of the displayed week
     *
     * @param context Context
     * @param offset  Offset in days from the first day of the week
     */
    public static void shiftWeekBy(Context context, int offset) {
        // Starts from the saved week date, or now; its time in milliseconds is kept to tell
        // whether the tap changed anything.
        Calendar lastCalendar = getWeekCalendar(-1);
        long lastTime = lastCalendar.getTimeInMillis();
        // Moves to the first day of the displayed week and keeps the time of day, so the offset
        // counts cells from the left edge; with Sunday first, offset 3 selects the Wednesday.
        lastCalendar.set(Calendar.DAY_OF_WEEK, lastCalendar.getFirstDayOfWeek());
        lastCalendar.add(Calendar.DAY_OF_MONTH, offset);
        // The offset is not clamped, so a value above 6 or below 0 lands in a neighbouring week.
        long currentTime = lastCalendar.getTimeInMillis();
        // Equal times mean the tapped cell is already the selected day, so nothing is saved and no
        // redraw is sent.
        if (lastTime != currentTime) {
            // Only the week widget's saved date changes; the month widget's date is kept apart.
            NotePreferences.getInstance().setWidgetLastDate(currentTime);
            // The week widget is redrawn through CalendarWidgetHelper2, whose build reads the new
            // saved date.
            CalendarWidgetHelper2.sendCalendarWidgetUpdate(context);
        }
    }

    /**
     * Select the day at the given offset from the first cell of the displayed month grid
     *
     * @param context Context
     * @param offset  Offset in days from the first cell of the grid
     */
    public static void shiftMonthBy(Context context, int offset) {
        // Reads the saved month date or now; lastTime is kept so a tap on the already selected day
        // does nothing.
        Calendar calendar = getMonthCalendar(-1);
        long lastTime = calendar.getTimeInMillis();
        // Moves to the 1st before the first grid cell is found.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // forces the calendar fields to be recomputed before the next set
        calendar.get(Calendar.DAY_OF_MONTH);
        // Lands on the grid's first cell, the first day of week on or before the 1st, just as
        // buildMonthData does.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        // offset is a grid index from 0 to 41. Cells past the month's end are in the next month
        // and cells before the 1st are in the previous one, so tapping a dimmed cell saves a date
        // in that month, and the next build shows that month's grid.
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        long currentTime = calendar.getTimeInMillis();
        // Nothing is saved or redrawn when the tapped cell is already the selected date.
        if (lastTime != currentTime) {
            NotePreferences.getInstance().setWidgetLastMonthDate(currentTime);
            // Month widgets are redrawn through CalendarWidgetHelper, a different helper from the
            // one the week widget uses.
            CalendarWidgetHelper.updateWidgets(context);
        }
    }

    /**
     * Writes all 42 cells of a month grid into rv. Each cell gets its day number, a normal or
     * dimmed color, an optional highlight behind the selected day, note and reminder dots, and a
     * click intent that carries its index 0 to 41. Cell index i uses the view ids of row i / 7 + 1
     * and column i % 7 + 1. Every cell has its own block of calls, so a change to cell handling
     * must be made in all 42 blocks.
     */
    public static void fillMonthViews(Context context, RemoteViews rv, CalendarMonthData data, WidgetSkin skin, int widgetId, int theme) {
        // Day-of-month number of the selected date; only a cell that shows this number and is in
        // the month gets highlighted.
        final int currentDay = data.getCurrentDay();
        
        // Colors used for all cells
        final int textColor = skin.getTextColor();
        // Same RGB as the text with alpha 77 of 255, about 30 percent opacity, used for days of
        // the neighbouring months.
        final int disabledTextColor = Color.argb(77, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
        // Tint applied to the highlight image behind the selected day.
        final int textBgColor = skin.getTextBgColor();
        // The skin alpha is a fraction scaled to 0..255 and truncated: 0.5 gives 127 and 1.0 gives
        // 255.
        final int textBgAlpha = (int) (skin.getTextBgColorAlpha() * 255);
        
        // Get drawable resources once
        final int dotNoteRes = skin.getDotNoteBg() != null ? skin.getDotNoteBg().getResId() : R.drawable.widget_calendar_dot_note;
        // Each dot drawable falls back to a built-in resource when the skin has none. Both are
        // resolved once and reused for every cell.
        final int dotReminderRes = skin.getDotReminderBg() != null ? skin.getDotReminderBg().getResId() : R.drawable.widget_calendar_dot_reminder;
        
        // Set 1st row data (days 0-6) - Manually unrolled
        final int tempViewId1 = R.id.widget_calendar_date_1_1_text;
        // Cell index 0, the top left, is the grid's first day of week. For a grid from
        // buildMonthData, with the 1st in column p, it is in the month only when p is 0, where it
        // shows day 1; otherwise it shows a dimmed day from the previous month.
        final int day1 = data.getDay(0);
        rv.setTextViewText(tempViewId1, String.valueOf(day1));
 
        // Out-of-month cells get the dimmed color so neighbouring-month days read as inactive.
        rv.setTextColor(tempViewId1, data.containInMonth(0) ? textColor : disabledTextColor);
        final int bgViewId1 = R.id.widget_calendar_date_1_1_bg;
        // The in-month check stops a neighbouring-month cell that has the same number as the
        // selected day from being highlighted too, for example a trailing previous-month 30 when
        // the 30th is selected.
        if (currentDay == day1 && data.containInMonth(0)) {
            // setColorFilter and setImageAlpha are called by name on the background image, tinting
            // it with the skin color and the scaled alpha.
            rv.setViewVisibility(bgViewId1, View.VISIBLE);
            rv.setInt(bgViewId1, "setColorFilter", textBgColor);
            rv.setInt(bgViewId1, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId1, View.GONE);
 
        final int dotNoteId1 = R.id.widget_calendar_date_1_1_dot_note;
        // The note dot shows only when the build found at least one note shown on that day.
        rv.setViewVisibility(dotNoteId1, data.containNotes(0) ? View.VISIBLE : View.GONE);
        // The drawable is set on every render, hidden or not, so a skin change also reaches dots
        // that become visible later.
        rv.setImageViewResource(dotNoteId1, dotNoteRes);
        final int dotReminderId1 = R.id.widget_calendar_date_1_1_dot_reminder;
        rv.setImageViewResource(dotReminderId1, dotReminderRes);
        // The reminder dot shows when any of that day's notes has a positive alert date. The click
        // intent that follows passes index 0, which shiftMonthBy treats as the offset from the
        // first cell.
        rv.setViewVisibility(dotReminderId1, data.containReminders(0) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_1_1, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 0, theme));
 
        final int tempViewId2 = R.id.widget_calendar_date_1_2_text;
        // Index 1 is in the month when p is 0 or 1, showing day 2 - p; otherwise it is a dimmed
        // previous-month day. The click intent passes index 1.
        final int day2 = data.getDay(1);
        rv.setTextViewText(tempViewId2, String.valueOf(day2));
 
        rv.setTextColor(tempViewId2, data.containInMonth(1) ? textColor : disabledTextColor);
        final int bgViewId2 = R.id.widget_calendar_date_1_2_bg;
        if (currentDay == day2 && data.containInMonth(1)) {
            rv.setViewVisibility(bgViewId2, View.VISIBLE);
            rv.setInt(bgViewId2, "setColorFilter", textBgColor);
            rv.setInt(bgViewId2, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId2, View.GONE);
 
        final int dotNoteId2 = R.id.widget_calendar_date_1_2_dot_note;
        rv.setViewVisibility(dotNoteId2, data.containNotes(1) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId2, dotNoteRes);
        final int dotReminderId2 = R.id.widget_calendar_date_1_2_dot_reminder;
        rv.setImageViewResource(dotReminderId2, dotReminderRes);
        rv.setViewVisibility(dotReminderId2, data.containReminders(1) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_1_2, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 1, theme));
 
        final int tempViewId3 = R.id.widget_calendar_date_1_3_text;
        // Index 2 is in the month when p is 2 or less, showing day 3 - p. When the 1st sits
        // further right, this cell shows a dimmed day from the previous month.
        final int day3 = data.getDay(2);
        rv.setTextViewText(tempViewId3, String.valueOf(day3));
 
        rv.setTextColor(tempViewId3, data.containInMonth(2) ? textColor : disabledTextColor);
        final int bgViewId3 = R.id.widget_calendar_date_1_3_bg;
        if (currentDay == day3 && data.containInMonth(2)) {
            rv.setViewVisibility(bgViewId3, View.VISIBLE);
            rv.setInt(bgViewId3, "setColorFilter", textBgColor);
            rv.setInt(bgViewId3, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId3, View.GONE);
 
        final int dotNoteId3 = R.id.widget_calendar_date_1_3_dot_note;
        rv.setViewVisibility(dotNoteId3, data.containNotes(2) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId3, dotNoteRes);
        final int dotReminderId3 = R.id.widget_calendar_date_1_3_dot_reminder;
        rv.setImageViewResource(dotReminderId3, dotReminderRes);
        rv.setViewVisibility(dotReminderId3, data.containReminders(2) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_1_3, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 2, theme));
 
        final int tempViewId4 = R.id.widget_calendar_date_1_4_text;
        // Index 3, the middle of the first row, is in the month when p is 3 or less and then shows
        // day 4 - p.
        final int day4 = data.getDay(3);
        rv.setTextViewText(tempViewId4, String.valueOf(day4));
 
        rv.setTextColor(tempViewId4, data.containInMonth(3) ? textColor : disabledTextColor);
        final int bgViewId4 = R.id.widget_calendar_date_1_4_bg;
        if (currentDay == day4 && data.containInMonth(3)) {
            rv.setViewVisibility(bgViewId4, View.VISIBLE);
            rv.setInt(bgViewId4, "setColorFilter", textBgColor);
            rv.setInt(bgViewId4, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId4, View.GONE);
 
        final int dotNoteId4 = R.id.widget_calendar_date_1_4_dot_note;
        rv.setViewVisibility(dotNoteId4, data.containNotes(3) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId4, dotNoteRes);
        final int dotReminderId4 = R.id.widget_calendar_date_1_4_dot_reminder;
        rv.setImageViewResource(dotReminderId4, dotReminderRes);
        rv.setViewVisibility(dotReminderId4, data.containReminders(3) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_1_4, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 3, theme));
 
        final int tempViewId5 = R.id.widget_calendar_date_1_5_text;
        // Index 4 is in the month when p is 4 or less, showing day 5 - p; with p 5 or 6 it is
        // dimmed.
        final int day5 = data.getDay(4);
        rv.setTextViewText(tempViewId5, String.valueOf(day5));
 
        rv.setTextColor(tempViewId5, data.containInMonth(4) ? textColor : disabledTextColor);
        final int bgViewId5 = R.id.widget_calendar_date_1_5_bg;
        if (currentDay == day5 && data.containInMonth(4)) {
            rv.setViewVisibility(bgViewId5, View.VISIBLE);
            rv.setInt(bgViewId5, "setColorFilter", textBgColor);
            rv.setInt(bgViewId5, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId5, View.GONE);
 
        final int dotNoteId5 = R.id.widget_calendar_date_1_5_dot_note;
        rv.setViewVisibility(dotNoteId5, data.containNotes(4) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId5, dotNoteRes);
        final int dotReminderId5 = R.id.widget_calendar_date_1_5_dot_reminder;
        rv.setImageViewResource(dotReminderId5, dotReminderRes);
        rv.setViewVisibility(dotReminderId5, data.containReminders(4) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_1_5, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 4, theme));
 
        final int tempViewId6 = R.id.widget_calendar_date_1_6_text;
        // Index 5 is out of the month only when the 1st falls in the last column (p is 6);
        // otherwise it shows day 6 - p.
        final int day6 = data.getDay(5);
        rv.setTextViewText(tempViewId6, String.valueOf(day6));
 
        rv.setTextColor(tempViewId6, data.containInMonth(5) ? textColor : disabledTextColor);
        final int bgViewId6 = R.id.widget_calendar_date_1_6_bg;
        if (currentDay == day6 && data.containInMonth(5)) {
            rv.setViewVisibility(bgViewId6, View.VISIBLE);
            rv.setInt(bgViewId6, "setColorFilter", textBgColor);
            rv.setInt(bgViewId6, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId6, View.GONE);
 
        final int dotNoteId6 = R.id.widget_calendar_date_1_6_dot_note;
        rv.setViewVisibility(dotNoteId6, data.containNotes(5) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId6, dotNoteRes);
        final int dotReminderId6 = R.id.widget_calendar_date_1_6_dot_reminder;
        rv.setImageViewResource(dotReminderId6, dotReminderRes);
        rv.setViewVisibility(dotReminderId6, data.containReminders(5) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_1_6, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 5, theme));
 
        final int tempViewId7 = R.id.widget_calendar_date_1_7_text;
        // Index 6 ends the first row and is always in the month, because the 1st sits somewhere in
        // columns 0 to 6; it shows day 7 - p, from 1 to 7. Its highlight therefore depends only on
        // currentDay.
        final int day7 = data.getDay(6);
        rv.setTextViewText(tempViewId7, String.valueOf(day7));
 
        rv.setTextColor(tempViewId7, data.containInMonth(6) ? textColor : disabledTextColor);
        final int bgViewId7 = R.id.widget_calendar_date_1_7_bg;
        if (currentDay == day7 && data.containInMonth(6)) {
            rv.setViewVisibility(bgViewId7, View.VISIBLE);
            rv.setInt(bgViewId7, "setColorFilter", textBgColor);
            rv.setInt(bgViewId7, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId7, View.GONE);
 
        final int dotNoteId7 = R.id.widget_calendar_date_1_7_dot_note;
        rv.setViewVisibility(dotNoteId7, data.containNotes(6) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId7, dotNoteRes);
        final int dotReminderId7 = R.id.widget_calendar_date_1_7_dot_reminder;
        rv.setImageViewResource(dotReminderId7, dotReminderRes);
        rv.setViewVisibility(dotReminderId7, data.containReminders(6) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_1_7, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 6, theme));
        
        // Set 2nd row data (days 7-13) - Manually unrolled
        final int tempViewId8 = R.id.widget_calendar_date_2_1_text;
        // Index 7 starts the second row and is always in the month, showing day 8 - p, from 2 to
        // 8. Cells 7 to 27 are always in the month, since even a 28-day month reaches them.
        final int day8 = data.getDay(7);
        rv.setTextViewText(tempViewId8, String.valueOf(day8));
 
        rv.setTextColor(tempViewId8, data.containInMonth(7) ? textColor : disabledTextColor);
        final int bgViewId8 = R.id.widget_calendar_date_2_1_bg;
        if (currentDay == day8 && data.containInMonth(7)) {
            rv.setViewVisibility(bgViewId8, View.VISIBLE);
            rv.setInt(bgViewId8, "setColorFilter", textBgColor);
            rv.setInt(bgViewId8, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId8, View.GONE);
 
        final int dotNoteId8 = R.id.widget_calendar_date_2_1_dot_note;
        rv.setViewVisibility(dotNoteId8, data.containNotes(7) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId8, dotNoteRes);
        final int dotReminderId8 = R.id.widget_calendar_date_2_1_dot_reminder;
        rv.setImageViewResource(dotReminderId8, dotReminderRes);
        rv.setViewVisibility(dotReminderId8, data.containReminders(7) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_2_1, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 7, theme));
 
        final int tempViewId9 = R.id.widget_calendar_date_2_2_text;
        // Index 8 shows day 9 - p, from 3 to 9, always in the month; its click intent passes index
        // 8.
        final int day9 = data.getDay(8);
        rv.setTextViewText(tempViewId9, String.valueOf(day9));
 
        rv.setTextColor(tempViewId9, data.containInMonth(8) ? textColor : disabledTextColor);
        final int bgViewId9 = R.id.widget_calendar_date_2_2_bg;
        if (currentDay == day9 && data.containInMonth(8)) {
            rv.setViewVisibility(bgViewId9, View.VISIBLE);
            rv.setInt(bgViewId9, "setColorFilter", textBgColor);
            rv.setInt(bgViewId9, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId9, View.GONE);
 
        final int dotNoteId9 = R.id.widget_calendar_date_2_2_dot_note;
        rv.setViewVisibility(dotNoteId9, data.containNotes(8) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId9, dotNoteRes);
        final int dotReminderId9 = R.id.widget_calendar_date_2_2_dot_reminder;
        rv.setImageViewResource(dotReminderId9, dotReminderRes);
        rv.setViewVisibility(dotReminderId9, data.containReminders(8) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_2_2, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 8, theme));
 
        final int tempViewId10 = R.id.widget_calendar_date_2_3_text;
        // Index 9 shows day 10 - p, from 4 to 10, always drawn in the normal text color.
        final int day10 = data.getDay(9);
        rv.setTextViewText(tempViewId10, String.valueOf(day10));
 
        rv.setTextColor(tempViewId10, data.containInMonth(9) ? textColor : disabledTextColor);
        final int bgViewId10 = R.id.widget_calendar_date_2_3_bg;
        if (currentDay == day10 && data.containInMonth(9)) {
            rv.setViewVisibility(bgViewId10, View.VISIBLE);
            rv.setInt(bgViewId10, "setColorFilter", textBgColor);
            rv.setInt(bgViewId10, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId10, View.GONE);
 
        final int dotNoteId10 = R.id.widget_calendar_date_2_3_dot_note;
        rv.setViewVisibility(dotNoteId10, data.containNotes(9) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId10, dotNoteRes);
        final int dotReminderId10 = R.id.widget_calendar_date_2_3_dot_reminder;
        rv.setImageViewResource(dotReminderId10, dotReminderRes);
        rv.setViewVisibility(dotReminderId10, data.containReminders(9) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_2_3, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 9, theme));
 
        final int tempViewId11 = R.id.widget_calendar_date_2_4_text;
        // Index 10 shows day 11 - p, from 5 to 11, always in the month.
        final int day11 = data.getDay(10);
        rv.setTextViewText(tempViewId11, String.valueOf(day11));
 
        rv.setTextColor(tempViewId11, data.containInMonth(10) ? textColor : disabledTextColor);
        final int bgViewId11 = R.id.widget_calendar_date_2_4_bg;
        if (currentDay == day11 && data.containInMonth(10)) {
            rv.setViewVisibility(bgViewId11, View.VISIBLE);
            rv.setInt(bgViewId11, "setColorFilter", textBgColor);
            rv.setInt(bgViewId11, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId11, View.GONE);
 
        final int dotNoteId11 = R.id.widget_calendar_date_2_4_dot_note;
        rv.setViewVisibility(dotNoteId11, data.containNotes(10) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId11, dotNoteRes);
        final int dotReminderId11 = R.id.widget_calendar_date_2_4_dot_reminder;
        rv.setImageViewResource(dotReminderId11, dotReminderRes);
        rv.setViewVisibility(dotReminderId11, data.containReminders(10) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_2_4, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 10, theme));
 
        final int tempViewId12 = R.id.widget_calendar_date_2_5_text;
        // Index 11 shows day 12 - p, from 6 to 12.
        final int day12 = data.getDay(11);
        rv.setTextViewText(tempViewId12, String.valueOf(day12));
 
        rv.setTextColor(tempViewId12, data.containInMonth(11) ? textColor : disabledTextColor);
        final int bgViewId12 = R.id.widget_calendar_date_2_5_bg;
        if (currentDay == day12 && data.containInMonth(11)) {
            rv.setViewVisibility(bgViewId12, View.VISIBLE);
            rv.setInt(bgViewId12, "setColorFilter", textBgColor);
            rv.setInt(bgViewId12, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId12, View.GONE);
 
        final int dotNoteId12 = R.id.widget_calendar_date_2_5_dot_note;
        rv.setViewVisibility(dotNoteId12, data.containNotes(11) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId12, dotNoteRes);
        final int dotReminderId12 = R.id.widget_calendar_date_2_5_dot_reminder;
        rv.setImageViewResource(dotReminderId12, dotReminderRes);
        rv.setViewVisibility(dotReminderId12, data.containReminders(11) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_2_5, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 11, theme));
 
        final int tempViewId13 = R.id.widget_calendar_date_2_6_text;
        // Index 12 shows day 13 - p, from 7 to 13, always in the month.
        final int day13 = data.getDay(12);
        rv.setTextViewText(tempViewId13, String.valueOf(day13));
 
        rv.setTextColor(tempViewId13, data.containInMonth(12) ? textColor : disabledTextColor);
        final int bgViewId13 = R.id.widget_calendar_date_2_6_bg;
        if (currentDay == day13 && data.containInMonth(12)) {
            rv.setViewVisibility(bgViewId13, View.VISIBLE);
            rv.setInt(bgViewId13, "setColorFilter", textBgColor);
            rv.setInt(bgViewId13, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId13, View.GONE);
 
        final int dotNoteId13 = R.id.widget_calendar_date_2_6_dot_note;
        rv.setViewVisibility(dotNoteId13, data.containNotes(12) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId13, dotNoteRes);
        final int dotReminderId13 = R.id.widget_calendar_date_2_6_dot_reminder;
        rv.setImageViewResource(dotReminderId13, dotReminderRes);
        rv.setViewVisibility(dotReminderId13, data.containReminders(12) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_2_6, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 12, theme));
 
        final int tempViewId14 = R.id.widget_calendar_date_2_7_text;
        // Index 13 ends the second row, showing day 14 - p, from 8 to 14.
        final int day14 = data.getDay(13);
        rv.setTextViewText(tempViewId14, String.valueOf(day14));
 
        rv.setTextColor(tempViewId14, data.containInMonth(13) ? textColor : disabledTextColor);
        final int bgViewId14 = R.id.widget_calendar_date_2_7_bg;
        if (currentDay == day14 && data.containInMonth(13)) {
            rv.setViewVisibility(bgViewId14, View.VISIBLE);
            rv.setInt(bgViewId14, "setColorFilter", textBgColor);
            rv.setInt(bgViewId14, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId14, View.GONE);
 
        final int dotNoteId14 = R.id.widget_calendar_date_2_7_dot_note;
        rv.setViewVisibility(dotNoteId14, data.containNotes(13) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId14, dotNoteRes);
        final int dotReminderId14 = R.id.widget_calendar_date_2_7_dot_reminder;
        rv.setImageViewResource(dotReminderId14, dotReminderRes);
        rv.setViewVisibility(dotReminderId14, data.containReminders(13) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_2_7, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 13, theme));
        
        // Set 3rd row data (days 14-20) - Manually unrolled
        final int tempViewId15 = R.id.widget_calendar_date_3_1_text;
        // Index 14 starts the third row, showing day 15 - p, from 9 to 15, always in the month.
        final int day15 = data.getDay(14);
        rv.setTextViewText(tempViewId15, String.valueOf(day15));
 
        rv.setTextColor(tempViewId15, data.containInMonth(14) ? textColor : disabledTextColor);
        final int bgViewId15 = R.id.widget_calendar_date_3_1_bg;
        if (currentDay == day15 && data.containInMonth(14)) {
            rv.setViewVisibility(bgViewId15, View.VISIBLE);
            rv.setInt(bgViewId15, "setColorFilter", textBgColor);
            rv.setInt(bgViewId15, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId15, View.GONE);
 
        final int dotNoteId15 = R.id.widget_calendar_date_3_1_dot_note;
        rv.setViewVisibility(dotNoteId15, data.containNotes(14) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId15, dotNoteRes);
        final int dotReminderId15 = R.id.widget_calendar_date_3_1_dot_reminder;
        rv.setImageViewResource(dotReminderId15, dotReminderRes);
        rv.setViewVisibility(dotReminderId15, data.containReminders(14) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_3_1, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 14, theme));
 
        final int tempViewId16 = R.id.widget_calendar_date_3_2_text;
        // Index 15 shows day 16 - p, from 10 to 16.
        final int day16 = data.getDay(15);
        rv.setTextViewText(tempViewId16, String.valueOf(day16));
 
        rv.setTextColor(tempViewId16, data.containInMonth(15) ? textColor : disabledTextColor);
        final int bgViewId16 = R.id.widget_calendar_date_3_2_bg;
        if (currentDay == day16 && data.containInMonth(15)) {
            rv.setViewVisibility(bgViewId16, View.VISIBLE);
            rv.setInt(bgViewId16, "setColorFilter", textBgColor);
            rv.setInt(bgViewId16, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId16, View.GONE);
 
        final int dotNoteId16 = R.id.widget_calendar_date_3_2_dot_note;
        rv.setViewVisibility(dotNoteId16, data.containNotes(15) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId16, dotNoteRes);
        final int dotReminderId16 = R.id.widget_calendar_date_3_2_dot_reminder;
        rv.setImageViewResource(dotReminderId16, dotReminderRes);
        rv.setViewVisibility(dotReminderId16, data.containReminders(15) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_3_2, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 15, theme));
 
        final int tempViewId17 = R.id.widget_calendar_date_3_3_text;
        // Index 16 shows day 17 - p, from 11 to 17, always in the month.
        final int day17 = data.getDay(16);
        rv.setTextViewText(tempViewId17, String.valueOf(day17));
 
        rv.setTextColor(tempViewId17, data.containInMonth(16) ? textColor : disabledTextColor);
        final int bgViewId17 = R.id.widget_calendar_date_3_3_bg;
        if (currentDay == day17 && data.containInMonth(16)) {
            rv.setViewVisibility(bgViewId17, View.VISIBLE);
            rv.setInt(bgViewId17, "setColorFilter", textBgColor);
            rv.setInt(bgViewId17, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId17, View.GONE);
 
        final int dotNoteId17 = R.id.widget_calendar_date_3_3_dot_note;
        rv.setViewVisibility(dotNoteId17, data.containNotes(16) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId17, dotNoteRes);
        final int dotReminderId17 = R.id.widget_calendar_date_3_3_dot_reminder;
        rv.setImageViewResource(dotReminderId17, dotReminderRes);
        rv.setViewVisibility(dotReminderId17, data.containReminders(16) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_3_3, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 16, theme));
 
        final int tempViewId18 = R.id.widget_calendar_date_3_4_text;
        // Index 17, the middle cell of the grid, shows day 18 - p, from 12 to 18.
        final int day18 = data.getDay(17);
        rv.setTextViewText(tempViewId18, String.valueOf(day18));
 
        rv.setTextColor(tempViewId18, data.containInMonth(17) ? textColor : disabledTextColor);
        final int bgViewId18 = R.id.widget_calendar_date_3_4_bg;
        if (currentDay == day18 && data.containInMonth(17)) {
            rv.setViewVisibility(bgViewId18, View.VISIBLE);
            rv.setInt(bgViewId18, "setColorFilter", textBgColor);
            rv.setInt(bgViewId18, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId18, View.GONE);
 
        final int dotNoteId18 = R.id.widget_calendar_date_3_4_dot_note;
        rv.setViewVisibility(dotNoteId18, data.containNotes(17) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId18, dotNoteRes);
        final int dotReminderId18 = R.id.widget_calendar_date_3_4_dot_reminder;
        rv.setImageViewResource(dotReminderId18, dotReminderRes);
        rv.setViewVisibility(dotReminderId18, data.containReminders(17) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_3_4, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 17, theme));
 
        final int tempViewId19 = R.id.widget_calendar_date_3_5_text;
        // Index 18 shows day 19 - p, from 13 to 19.
        final int day19 = data.getDay(18);
        rv.setTextViewText(tempViewId19, String.valueOf(day19));
 
        rv.setTextColor(tempViewId19, data.containInMonth(18) ? textColor : disabledTextColor);
        final int bgViewId19 = R.id.widget_calendar_date_3_5_bg;
        if (currentDay == day19 && data.containInMonth(18)) {
            rv.setViewVisibility(bgViewId19, View.VISIBLE);
            rv.setInt(bgViewId19, "setColorFilter", textBgColor);
            rv.setInt(bgViewId19, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId19, View.GONE);
 
        final int dotNoteId19 = R.id.widget_calendar_date_3_5_dot_note;
        rv.setViewVisibility(dotNoteId19, data.containNotes(18) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId19, dotNoteRes);
        final int dotReminderId19 = R.id.widget_calendar_date_3_5_dot_reminder;
        rv.setImageViewResource(dotReminderId19, dotReminderRes);
        rv.setViewVisibility(dotReminderId19, data.containReminders(18) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_3_5, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 18, theme));
 
        final int tempViewId20 = R.id.widget_calendar_date_3_6_text;
        // Index 19 shows day 20 - p, from 14 to 20, always in the month.
        final int day20 = data.getDay(19);
        rv.setTextViewText(tempViewId20, String.valueOf(day20));
 
        rv.setTextColor(tempViewId20, data.containInMonth(19) ? textColor : disabledTextColor);
        final int bgViewId20 = R.id.widget_calendar_date_3_6_bg;
        if (currentDay == day20 && data.containInMonth(19)) {
            rv.setViewVisibility(bgViewId20, View.VISIBLE);
            rv.setInt(bgViewId20, "setColorFilter", textBgColor);
            rv.setInt(bgViewId20, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId20, View.GONE);
 
        final int dotNoteId20 = R.id.widget_calendar_date_3_6_dot_note;
        rv.setViewVisibility(dotNoteId20, data.containNotes(19) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId20, dotNoteRes);
        final int dotReminderId20 = R.id.widget_calendar_date_3_6_dot_reminder;
        rv.setImageViewResource(dotReminderId20, dotReminderRes);
        rv.setViewVisibility(dotReminderId20, data.containReminders(19) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_3_6, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 19, theme));
 
        final int tempViewId21 = R.id.widget_calendar_date_3_7_text;
        // Index 20 ends the third row, showing day 21 - p, from 15 to 21.
        final int day21 = data.getDay(20);
        rv.setTextViewText(tempViewId21, String.valueOf(day21));
 
        rv.setTextColor(tempViewId21, data.containInMonth(20) ? textColor : disabledTextColor);
        final int bgViewId21 = R.id.widget_calendar_date_3_7_bg;
        if (currentDay == day21 && data.containInMonth(20)) {
            rv.setViewVisibility(bgViewId21, View.VISIBLE);
            rv.setInt(bgViewId21, "setColorFilter", textBgColor);
            rv.setInt(bgViewId21, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId21, View.GONE);
 
        final int dotNoteId21 = R.id.widget_calendar_date_3_7_dot_note;
        rv.setViewVisibility(dotNoteId21, data.containNotes(20) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId21, dotNoteRes);
        final int dotReminderId21 = R.id.widget_calendar_date_3_7_dot_reminder;
        rv.setImageViewResource(dotReminderId21, dotReminderRes);
        rv.setViewVisibility(dotReminderId21, data.containReminders(20) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_3_7, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 20, theme));
        
        // Set 4th row data (days 21-27) - Manually unrolled
        final int tempViewId22 = R.id.widget_calendar_date_4_1_text;
        // Index 21 starts the fourth row, showing day 22 - p, from 16 to 22, always in the month.
        final int day22 = data.getDay(21);
        rv.setTextViewText(tempViewId22, String.valueOf(day22));
 
        rv.setTextColor(tempViewId22, data.containInMonth(21) ? textColor : disabledTextColor);
        final int bgViewId22 = R.id.widget_calendar_date_4_1_bg;
        if (currentDay == day22 && data.containInMonth(21)) {
            rv.setViewVisibility(bgViewId22, View.VISIBLE);
            rv.setInt(bgViewId22, "setColorFilter", textBgColor);
            rv.setInt(bgViewId22, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId22, View.GONE);
 
        final int dotNoteId22 = R.id.widget_calendar_date_4_1_dot_note;
        rv.setViewVisibility(dotNoteId22, data.containNotes(21) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId22, dotNoteRes);
        final int dotReminderId22 = R.id.widget_calendar_date_4_1_dot_reminder;
        rv.setImageViewResource(dotReminderId22, dotReminderRes);
        rv.setViewVisibility(dotReminderId22, data.containReminders(21) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_4_1, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 21, theme));
 
        final int tempViewId23 = R.id.widget_calendar_date_4_2_text;
        // Index 22 shows day 23 - p, from 17 to 23.
        final int day23 = data.getDay(22);
        rv.setTextViewText(tempViewId23, String.valueOf(day23));
 
        rv.setTextColor(tempViewId23, data.containInMonth(22) ? textColor : disabledTextColor);
        final int bgViewId23 = R.id.widget_calendar_date_4_2_bg;
        if (currentDay == day23 && data.containInMonth(22)) {
            rv.setViewVisibility(bgViewId23, View.VISIBLE);
            rv.setInt(bgViewId23, "setColorFilter", textBgColor);
            rv.setInt(bgViewId23, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId23, View.GONE);
 
        final int dotNoteId23 = R.id.widget_calendar_date_4_2_dot_note;
        rv.setViewVisibility(dotNoteId23, data.containNotes(22) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId23, dotNoteRes);
        final int dotReminderId23 = R.id.widget_calendar_date_4_2_dot_reminder;
        rv.setImageViewResource(dotReminderId23, dotReminderRes);
        rv.setViewVisibility(dotReminderId23, data.containReminders(22) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_4_2, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 22, theme));
 
        final int tempViewId24 = R.id.widget_calendar_date_4_3_text;
        // Index 23 shows day 24 - p, from 18 to 24.
        final int day24 = data.getDay(23);
        rv.setTextViewText(tempViewId24, String.valueOf(day24));
 
        rv.setTextColor(tempViewId24, data.containInMonth(23) ? textColor : disabledTextColor);
        final int bgViewId24 = R.id.widget_calendar_date_4_3_bg;
        if (currentDay == day24 && data.containInMonth(23)) {
            rv.setViewVisibility(bgViewId24, View.VISIBLE);
            rv.setInt(bgViewId24, "setColorFilter", textBgColor);
            rv.setInt(bgViewId24, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId24, View.GONE);
 
        final int dotNoteId24 = R.id.widget_calendar_date_4_3_dot_note;
        rv.setViewVisibility(dotNoteId24, data.containNotes(23) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId24, dotNoteRes);
        final int dotReminderId24 = R.id.widget_calendar_date_4_3_dot_reminder;
        rv.setImageViewResource(dotReminderId24, dotReminderRes);
        rv.setViewVisibility(dotReminderId24, data.containReminders(23) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_4_3, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 23, theme));
 
        final int tempViewId25 = R.id.widget_calendar_date_4_4_text;
        // Index 24 shows day 25 - p, from 19 to 25, always in the month.
        final int day25 = data.getDay(24);
        rv.setTextViewText(tempViewId25, String.valueOf(day25));
 
        rv.setTextColor(tempViewId25, data.containInMonth(24) ? textColor : disabledTextColor);
        final int bgViewId25 = R.id.widget_calendar_date_4_4_bg;
        if (currentDay == day25 && data.containInMonth(24)) {
            rv.setViewVisibility(bgViewId25, View.VISIBLE);
            rv.setInt(bgViewId25, "setColorFilter", textBgColor);
            rv.setInt(bgViewId25, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId25, View.GONE);
 
        final int dotNoteId25 = R.id.widget_calendar_date_4_4_dot_note;
        rv.setViewVisibility(dotNoteId25, data.containNotes(24) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId25, dotNoteRes);
        final int dotReminderId25 = R.id.widget_calendar_date_4_4_dot_reminder;
        rv.setImageViewResource(dotReminderId25, dotReminderRes);
        rv.setViewVisibility(dotReminderId25, data.containReminders(24) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_4_4, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 24, theme));
 
        final int tempViewId26 = R.id.widget_calendar_date_4_5_text;
        // Index 25 shows day 26 - p, from 20 to 26.
        final int day26 = data.getDay(25);
        rv.setTextViewText(tempViewId26, String.valueOf(day26));
 
        rv.setTextColor(tempViewId26, data.containInMonth(25) ? textColor : disabledTextColor);
        final int bgViewId26 = R.id.widget_calendar_date_4_5_bg;
        if (currentDay == day26 && data.containInMonth(25)) {
            rv.setViewVisibility(bgViewId26, View.VISIBLE);
            rv.setInt(bgViewId26, "setColorFilter", textBgColor);
            rv.setInt(bgViewId26, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId26, View.GONE);
 
        final int dotNoteId26 = R.id.widget_calendar_date_4_5_dot_note;
        rv.setViewVisibility(dotNoteId26, data.containNotes(25) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId26, dotNoteRes);
        final int dotReminderId26 = R.id.widget_calendar_date_4_5_dot_reminder;
        rv.setImageViewResource(dotReminderId26, dotReminderRes);
        rv.setViewVisibility(dotReminderId26, data.containReminders(25) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_4_5, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 25, theme));
 
        final int tempViewId27 = R.id.widget_calendar_date_4_6_text;
        // Index 26 shows day 27 - p, from 21 to 27.
        final int day27 = data.getDay(26);
        rv.setTextViewText(tempViewId27, String.valueOf(day27));
 
        rv.setTextColor(tempViewId27, data.containInMonth(26) ? textColor : disabledTextColor);
        final int bgViewId27 = R.id.widget_calendar_date_4_6_bg;
        if (currentDay == day27 && data.containInMonth(26)) {
            rv.setViewVisibility(bgViewId27, View.VISIBLE);
            rv.setInt(bgViewId27, "setColorFilter", textBgColor);
            rv.setInt(bgViewId27, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId27, View.GONE);
 
        final int dotNoteId27 = R.id.widget_calendar_date_4_6_dot_note;
        rv.setViewVisibility(dotNoteId27, data.containNotes(26) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId27, dotNoteRes);
        final int dotReminderId27 = R.id.widget_calendar_date_4_6_dot_reminder;
        rv.setImageViewResource(dotReminderId27, dotReminderRes);
        rv.setViewVisibility(dotReminderId27, data.containReminders(26) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_4_6, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 26, theme));
 
        final int tempViewId28 = R.id.widget_calendar_date_4_7_text;
        // Index 27 ends the fourth row and is the last cell that is always in the month: it shows
        // day 28 - p, from 22 to 28, which every month has.
        final int day28 = data.getDay(27);
        rv.setTextViewText(tempViewId28, String.valueOf(day28));
 
        rv.setTextColor(tempViewId28, data.containInMonth(27) ? textColor : disabledTextColor);
        final int bgViewId28 = R.id.widget_calendar_date_4_7_bg;
        if (currentDay == day28 && data.containInMonth(27)) {
            rv.setViewVisibility(bgViewId28, View.VISIBLE);
            rv.setInt(bgViewId28, "setColorFilter", textBgColor);
            rv.setInt(bgViewId28, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId28, View.GONE);
 
        final int dotNoteId28 = R.id.widget_calendar_date_4_7_dot_note;
        rv.setViewVisibility(dotNoteId28, data.containNotes(27) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId28, dotNoteRes);
        final int dotReminderId28 = R.id.widget_calendar_date_4_7_dot_reminder;
        rv.setImageViewResource(dotReminderId28, dotReminderRes);
        rv.setViewVisibility(dotReminderId28, data.containReminders(27) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_4_7, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 27, theme));
        
        // Set 5th row data (days 28-34) - Manually unrolled
        final int tempViewId29 = R.id.widget_calendar_date_5_1_text;
        // Index 28 starts the fifth row, where cells can spill into the next month: it shows day
        // 29 - p and is out of the month only for a 28-day month whose 1st is in column 0, in
        // which case it shows the next month's 1st, dimmed.
        final int day29 = data.getDay(28);
        rv.setTextViewText(tempViewId29, String.valueOf(day29));
 
        rv.setTextColor(tempViewId29, data.containInMonth(28) ? textColor : disabledTextColor);
        final int bgViewId29 = R.id.widget_calendar_date_5_1_bg;
        if (currentDay == day29 && data.containInMonth(28)) {
            rv.setViewVisibility(bgViewId29, View.VISIBLE);
            rv.setInt(bgViewId29, "setColorFilter", textBgColor);
            rv.setInt(bgViewId29, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId29, View.GONE);
 
        final int dotNoteId29 = R.id.widget_calendar_date_5_1_dot_note;
        rv.setViewVisibility(dotNoteId29, data.containNotes(28) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId29, dotNoteRes);
        final int dotReminderId29 = R.id.widget_calendar_date_5_1_dot_reminder;
        rv.setImageViewResource(dotReminderId29, dotReminderRes);
        rv.setViewVisibility(dotReminderId29, data.containReminders(28) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_5_1, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 28, theme));
 
        final int tempViewId30 = R.id.widget_calendar_date_5_2_text;
        // Index 29 shows day 30 - p when in the month. It is out of the month for a 28-day month
        // with p of 0 or 1, and for a 29-day month with p of 0.
        final int day30 = data.getDay(29);
        rv.setTextViewText(tempViewId30, String.valueOf(day30));
 
        rv.setTextColor(tempViewId30, data.containInMonth(29) ? textColor : disabledTextColor);
        final int bgViewId30 = R.id.widget_calendar_date_5_2_bg;
        if (currentDay == day30 && data.containInMonth(29)) {
            rv.setViewVisibility(bgViewId30, View.VISIBLE);
            rv.setInt(bgViewId30, "setColorFilter", textBgColor);
            rv.setInt(bgViewId30, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId30, View.GONE);
 
        final int dotNoteId30 = R.id.widget_calendar_date_5_2_dot_note;
        rv.setViewVisibility(dotNoteId30, data.containNotes(29) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId30, dotNoteRes);
        final int dotReminderId30 = R.id.widget_calendar_date_5_2_dot_reminder;
        rv.setImageViewResource(dotReminderId30, dotReminderRes);
        rv.setViewVisibility(dotReminderId30, data.containReminders(29) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_5_2, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 29, theme));
 
        final int tempViewId31 = R.id.widget_calendar_date_5_3_text;
        // Index 30 shows day 31 - p when that day exists. For example, in a 30-day month with p of
        // 0 it is the next month's 1st, dimmed.
        final int day31 = data.getDay(30);
        rv.setTextViewText(tempViewId31, String.valueOf(day31));
 
        rv.setTextColor(tempViewId31, data.containInMonth(30) ? textColor : disabledTextColor);
        final int bgViewId31 = R.id.widget_calendar_date_5_3_bg;
        if (currentDay == day31 && data.containInMonth(30)) {
            rv.setViewVisibility(bgViewId31, View.VISIBLE);
            rv.setInt(bgViewId31, "setColorFilter", textBgColor);
            rv.setInt(bgViewId31, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId31, View.GONE);
 
        final int dotNoteId31 = R.id.widget_calendar_date_5_3_dot_note;
        rv.setViewVisibility(dotNoteId31, data.containNotes(30) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId31, dotNoteRes);
        final int dotReminderId31 = R.id.widget_calendar_date_5_3_dot_reminder;
        rv.setImageViewResource(dotReminderId31, dotReminderRes);
        rv.setViewVisibility(dotReminderId31, data.containReminders(30) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_5_3, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 30, theme));
 
        final int tempViewId32 = R.id.widget_calendar_date_5_4_text;
        // Index 31 is in the month when day 32 - p exists, which for a 31-day month means p of 1
        // or more, and for a 28-day month p of 4 or more.
        final int day32 = data.getDay(31);
        rv.setTextViewText(tempViewId32, String.valueOf(day32));
 
        rv.setTextColor(tempViewId32, data.containInMonth(31) ? textColor : disabledTextColor);
        final int bgViewId32 = R.id.widget_calendar_date_5_4_bg;
        if (currentDay == day32 && data.containInMonth(31)) {
            rv.setViewVisibility(bgViewId32, View.VISIBLE);
            rv.setInt(bgViewId32, "setColorFilter", textBgColor);
            rv.setInt(bgViewId32, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId32, View.GONE);
 
        final int dotNoteId32 = R.id.widget_calendar_date_5_4_dot_note;
        rv.setViewVisibility(dotNoteId32, data.containNotes(31) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId32, dotNoteRes);
        final int dotReminderId32 = R.id.widget_calendar_date_5_4_dot_reminder;
        rv.setImageViewResource(dotReminderId32, dotReminderRes);
        rv.setViewVisibility(dotReminderId32, data.containReminders(31) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_5_4, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 31, theme));
 
        final int tempViewId33 = R.id.widget_calendar_date_5_5_text;
        // Index 32 is in the month when day 33 - p does not pass the month's length; a 30-day
        // month needs p of 3 or more.
        final int day33 = data.getDay(32);
        rv.setTextViewText(tempViewId33, String.valueOf(day33));
 
        rv.setTextColor(tempViewId33, data.containInMonth(32) ? textColor : disabledTextColor);
        final int bgViewId33 = R.id.widget_calendar_date_5_5_bg;
        if (currentDay == day33 && data.containInMonth(32)) {
            rv.setViewVisibility(bgViewId33, View.VISIBLE);
            rv.setInt(bgViewId33, "setColorFilter", textBgColor);
            rv.setInt(bgViewId33, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId33, View.GONE);
 
        final int dotNoteId33 = R.id.widget_calendar_date_5_5_dot_note;
        rv.setViewVisibility(dotNoteId33, data.containNotes(32) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId33, dotNoteRes);
        final int dotReminderId33 = R.id.widget_calendar_date_5_5_dot_reminder;
        rv.setImageViewResource(dotReminderId33, dotReminderRes);
        rv.setViewVisibility(dotReminderId33, data.containReminders(32) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_5_5, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 32, theme));
 
        final int tempViewId34 = R.id.widget_calendar_date_5_6_text;
        // Index 33 is in the month when day 34 - p does not pass the month's length; a 28-day
        // month needs its 1st in the last column.
        final int day34 = data.getDay(33);
        rv.setTextViewText(tempViewId34, String.valueOf(day34));
 
        rv.setTextColor(tempViewId34, data.containInMonth(33) ? textColor : disabledTextColor);
        final int bgViewId34 = R.id.widget_calendar_date_5_6_bg;
        if (currentDay == day34 && data.containInMonth(33)) {
            rv.setViewVisibility(bgViewId34, View.VISIBLE);
            rv.setInt(bgViewId34, "setColorFilter", textBgColor);
            rv.setInt(bgViewId34, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId34, View.GONE);
 
        final int dotNoteId34 = R.id.widget_calendar_date_5_6_dot_note;
        rv.setViewVisibility(dotNoteId34, data.containNotes(33) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId34, dotNoteRes);
        final int dotReminderId34 = R.id.widget_calendar_date_5_6_dot_reminder;
        rv.setImageViewResource(dotReminderId34, dotReminderRes);
        rv.setViewVisibility(dotReminderId34, data.containReminders(33) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_5_6, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 33, theme));
 
        final int tempViewId35 = R.id.widget_calendar_date_5_7_text;
        // Index 34 ends the fifth row. It is in the month when day 35 - p exists, which a 28-day
        // month never reaches, so there it is always a dimmed next-month day.
        final int day35 = data.getDay(34);
        rv.setTextViewText(tempViewId35, String.valueOf(day35));
 
        rv.setTextColor(tempViewId35, data.containInMonth(34) ? textColor : disabledTextColor);
        final int bgViewId35 = R.id.widget_calendar_date_5_7_bg;
        if (currentDay == day35 && data.containInMonth(34)) {
            rv.setViewVisibility(bgViewId35, View.VISIBLE);
            rv.setInt(bgViewId35, "setColorFilter", textBgColor);
            rv.setInt(bgViewId35, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId35, View.GONE);
 
        final int dotNoteId35 = R.id.widget_calendar_date_5_7_dot_note;
        rv.setViewVisibility(dotNoteId35, data.containNotes(34) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId35, dotNoteRes);
        final int dotReminderId35 = R.id.widget_calendar_date_5_7_dot_reminder;
        rv.setImageViewResource(dotReminderId35, dotReminderRes);
        rv.setViewVisibility(dotReminderId35, data.containReminders(34) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_5_7, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 34, theme));
        
        // Set 6th row data (days 35-41) - Manually unrolled
        final int tempViewId36 = R.id.widget_calendar_date_6_1_text;
        // Index 35 starts the sixth row. It is in the month only when day 36 - p exists: a 31-day
        // month with p of 5 or 6, or a 30-day month with p of 6.
        final int day36 = data.getDay(35);
        rv.setTextViewText(tempViewId36, String.valueOf(day36));
 
        rv.setTextColor(tempViewId36, data.containInMonth(35) ? textColor : disabledTextColor);
        final int bgViewId36 = R.id.widget_calendar_date_6_1_bg;
        if (currentDay == day36 && data.containInMonth(35)) {
            rv.setViewVisibility(bgViewId36, View.VISIBLE);
            rv.setInt(bgViewId36, "setColorFilter", textBgColor);
            rv.setInt(bgViewId36, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId36, View.GONE);
 
        final int dotNoteId36 = R.id.widget_calendar_date_6_1_dot_note;
        rv.setViewVisibility(dotNoteId36, data.containNotes(35) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId36, dotNoteRes);
        final int dotReminderId36 = R.id.widget_calendar_date_6_1_dot_reminder;
        rv.setImageViewResource(dotReminderId36, dotReminderRes);
        rv.setViewVisibility(dotReminderId36, data.containReminders(35) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_6_1, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 35, theme));
 
        final int tempViewId37 = R.id.widget_calendar_date_6_2_text;
        // Index 36 is in the month only for a 31-day month whose 1st is in the last column, where
        // it shows the 31st.
        final int day37 = data.getDay(36);
        rv.setTextViewText(tempViewId37, String.valueOf(day37));
 
        rv.setTextColor(tempViewId37, data.containInMonth(36) ? textColor : disabledTextColor);
        final int bgViewId37 = R.id.widget_calendar_date_6_2_bg;
        if (currentDay == day37 && data.containInMonth(36)) {
            rv.setViewVisibility(bgViewId37, View.VISIBLE);
            rv.setInt(bgViewId37, "setColorFilter", textBgColor);
            rv.setInt(bgViewId37, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId37, View.GONE);
 
        final int dotNoteId37 = R.id.widget_calendar_date_6_2_dot_note;
        rv.setViewVisibility(dotNoteId37, data.containNotes(36) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId37, dotNoteRes);
        final int dotReminderId37 = R.id.widget_calendar_date_6_2_dot_reminder;
        rv.setImageViewResource(dotReminderId37, dotReminderRes);
        rv.setViewVisibility(dotReminderId37, data.containReminders(36) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_6_2, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 36, theme));
 
        final int tempViewId38 = R.id.widget_calendar_date_6_3_text;
        // Index 37 would need day 38 - p, at least 32, so it is always a dimmed day of the next
        // month and never highlighted.
        final int day38 = data.getDay(37);
        rv.setTextViewText(tempViewId38, String.valueOf(day38));
 
        rv.setTextColor(tempViewId38, data.containInMonth(37) ? textColor : disabledTextColor);
        final int bgViewId38 = R.id.widget_calendar_date_6_3_bg;
        if (currentDay == day38 && data.containInMonth(37)) {
            rv.setViewVisibility(bgViewId38, View.VISIBLE);
            rv.setInt(bgViewId38, "setColorFilter", textBgColor);
            rv.setInt(bgViewId38, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId38, View.GONE);
 
        final int dotNoteId38 = R.id.widget_calendar_date_6_3_dot_note;
        rv.setViewVisibility(dotNoteId38, data.containNotes(37) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId38, dotNoteRes);
        final int dotReminderId38 = R.id.widget_calendar_date_6_3_dot_reminder;
        rv.setImageViewResource(dotReminderId38, dotReminderRes);
        rv.setViewVisibility(dotReminderId38, data.containReminders(37) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_6_3, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 37, theme));
 
        final int tempViewId39 = R.id.widget_calendar_date_6_4_text;
        // Index 38 is always out of the month (day 39 - p would be at least 33), so its highlight
        // branch always hides the background.
        final int day39 = data.getDay(38);
        rv.setTextViewText(tempViewId39, String.valueOf(day39));
 
        rv.setTextColor(tempViewId39, data.containInMonth(38) ? textColor : disabledTextColor);
        final int bgViewId39 = R.id.widget_calendar_date_6_4_bg;
        if (currentDay == day39 && data.containInMonth(38)) {
            rv.setViewVisibility(bgViewId39, View.VISIBLE);
            rv.setInt(bgViewId39, "setColorFilter", textBgColor);
            rv.setInt(bgViewId39, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId39, View.GONE);
 
        final int dotNoteId39 = R.id.widget_calendar_date_6_4_dot_note;
        rv.setViewVisibility(dotNoteId39, data.containNotes(38) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId39, dotNoteRes);
        final int dotReminderId39 = R.id.widget_calendar_date_6_4_dot_reminder;
        rv.setImageViewResource(dotReminderId39, dotReminderRes);
        rv.setViewVisibility(dotReminderId39, data.containReminders(38) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_6_4, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 38, theme));
 
        final int tempViewId40 = R.id.widget_calendar_date_6_5_text;
        // Index 39 is always a dimmed next-month day; only its note and reminder dots and its
        // click can differ between renders.
        final int day40 = data.getDay(39);
        rv.setTextViewText(tempViewId40, String.valueOf(day40));
 
        rv.setTextColor(tempViewId40, data.containInMonth(39) ? textColor : disabledTextColor);
        final int bgViewId40 = R.id.widget_calendar_date_6_5_bg;
        if (currentDay == day40 && data.containInMonth(39)) {
            rv.setViewVisibility(bgViewId40, View.VISIBLE);
            rv.setInt(bgViewId40, "setColorFilter", textBgColor);
            rv.setInt(bgViewId40, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId40, View.GONE);
 
        final int dotNoteId40 = R.id.widget_calendar_date_6_5_dot_note;
        rv.setViewVisibility(dotNoteId40, data.containNotes(39) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId40, dotNoteRes);
        final int dotReminderId40 = R.id.widget_calendar_date_6_5_dot_reminder;
        rv.setImageViewResource(dotReminderId40, dotReminderRes);
        rv.setViewVisibility(dotReminderId40, data.containReminders(39) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_6_5, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 39, theme));
 
        final int tempViewId41 = R.id.widget_calendar_date_6_6_text;
        // Index 40 is always in the next month. Tapping it saves a date in that month through
        // shiftMonthBy, which moves the grid forward.
        final int day41 = data.getDay(40);
        rv.setTextViewText(tempViewId41, String.valueOf(day41));
 
        rv.setTextColor(tempViewId41, data.containInMonth(40) ? textColor : disabledTextColor);
        final int bgViewId41 = R.id.widget_calendar_date_6_6_bg;
        if (currentDay == day41 && data.containInMonth(40)) {
            rv.setViewVisibility(bgViewId41, View.VISIBLE);
            rv.setInt(bgViewId41, "setColorFilter", textBgColor);
            rv.setInt(bgViewId41, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId41, View.GONE);
 
        final int dotNoteId41 = R.id.widget_calendar_date_6_6_dot_note;
        rv.setViewVisibility(dotNoteId41, data.containNotes(40) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId41, dotNoteRes);
        final int dotReminderId41 = R.id.widget_calendar_date_6_6_dot_reminder;
        rv.setImageViewResource(dotReminderId41, dotReminderRes);
        rv.setViewVisibility(dotReminderId41, data.containReminders(40) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_6_6, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 40, theme));
 
        final int tempViewId42 = R.id.widget_calendar_date_6_7_text;
        // Index 41, the bottom-right cell, is the day getMonthBounds ends on. It is always in the
        // next month, since day 42 - p would be at least 36, so it is drawn dimmed.
        final int day42 = data.getDay(41);
        rv.setTextViewText(tempViewId42, String.valueOf(day42));
 
        rv.setTextColor(tempViewId42, data.containInMonth(41) ? textColor : disabledTextColor);
        final int bgViewId42 = R.id.widget_calendar_date_6_7_bg;
        if (currentDay == day42 && data.containInMonth(41)) {
            rv.setViewVisibility(bgViewId42, View.VISIBLE);
            rv.setInt(bgViewId42, "setColorFilter", textBgColor);
            rv.setInt(bgViewId42, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(bgViewId42, View.GONE);
 
        final int dotNoteId42 = R.id.widget_calendar_date_6_7_dot_note;
        rv.setViewVisibility(dotNoteId42, data.containNotes(41) ? View.VISIBLE : View.GONE);
        rv.setImageViewResource(dotNoteId42, dotNoteRes);
        final int dotReminderId42 = R.id.widget_calendar_date_6_7_dot_reminder;
        rv.setImageViewResource(dotReminderId42, dotReminderRes);
        rv.setViewVisibility(dotReminderId42, data.containReminders(41) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_6_7, CalendarMonthWidgetProvider.createDaySelectIntent(context, widgetId, 41, theme));
    }

    /**
     * Set the title for the month as year-month
     *
     * @param context Context
     * @param rv      RemoteViews
     * @param month   Month number has a valid range of [0..11]
     * @param year    Year number
     */
    public static void setTitleMonth(Context context, RemoteViews rv, final int month, final int year) {
        // Shows the title as digits; for example month 2 of year Y gives Y-03.
        rv.setTextViewText(R.id.widget_title, formatMonthYear(month, year));
    }

    /**
     * Set the title for the month
     *
     * @param context Context
     * @param rv      RemoteViews
     * @param month   Month number has a valid range of [0..11]
     */
    public static void setTitleMonthName(Context context, RemoteViews rv, final int month) {
        // Shows the cached month name; an out-of-range month wraps around the array.
        rv.setTextViewText(R.id.widget_title, getMonthName(context, month));
    }

    /**
     * Fill week views with data
     *
     * @param context Context
     * @param rv      RemoteViews
     * @param data    CalendarWeekData
     * @param theme   WidgetSkin
     * @param appWidgetId  Widget ID
     */
    public static void fillWeekViews(Context context, RemoteViews rv, CalendarWeekData data, WidgetSkin theme, int appWidgetId, int widgetId) {
        // Selected day-of-month number. For data from buildWeekData the selected date lies inside
        // the shown week and in its own month, so exactly one cell is highlighted.
        final int currentDay = data.getCurrentDay();

        // day 1
        final int d1 = data.getDay(0);
        // Cell 0 is the week's first day, as set by the app's week start setting.
        rv.setTextViewText(R.id.widget_calendar_date_1_text, String.valueOf(d1));
        // set text color
        final int textColor = theme.getTextColor();
        // disabled textColor -- colorWithAlpha
        final int disabledTextColor = Color.argb(77, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
        // A cell is dimmed when its month differs from the selected date's month, so a week
        // crossing a month boundary dims one side of it.
        rv.setTextColor(R.id.widget_calendar_date_1_text, data.containInMonth(0) ? textColor : disabledTextColor);

        // text bg
        final int textBgColor = theme.getTextBgColor();
        // The skin alpha fraction becomes 0..255 and is truncated, so 0.5 gives 127.
        final int textBgAlpha = (int) (theme.getTextBgColorAlpha() * 255);  // Scale the alpha by 255
        // Within seven consecutive days a day-of-month number cannot repeat, and the in-month
        // check further limits the highlight to the selected date's month.
        if (currentDay == d1 && data.containInMonth(0)) {
            // bg visible
            rv.setViewVisibility(R.id.widget_calendar_date_1_bg, View.VISIBLE);
            // setColorFilter and setImageAlpha are called by name on the background image to tint
            // it with the skin color and scaled alpha.
            rv.setInt(R.id.widget_calendar_date_1_bg, "setColorFilter", textBgColor);
            rv.setInt(R.id.widget_calendar_date_1_bg, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(R.id.widget_calendar_date_1_bg, View.GONE);

        // note dot
        rv.setViewVisibility(R.id.widget_calendar_date_1_dot_note, data.containNotes(0) ? View.VISIBLE : View.GONE);
        // The skin's drawables are used when present, otherwise the built-in dots; both are
        // resolved here once and reused for the other six cells.
        int dotNoteResource = theme.getDotNoteBg() != null ? theme.getDotNoteBg().getResId() : R.drawable.widget_calendar_dot_note;
        rv.setImageViewResource(R.id.widget_calendar_date_1_dot_note, dotNoteResource);
        // Resolved inside cell 0's block but shared with all later cells.
        int dotReminderRes = theme.getDotReminderBg() != null ? theme.getDotReminderBg().getResId() : R.drawable.widget_calendar_dot_reminder;
        rv.setImageViewResource(R.id.widget_calendar_date_1_dot_reminder, dotReminderRes);
        // reminder dot
        rv.setViewVisibility(R.id.widget_calendar_date_1_dot_reminder, data.containReminders(0) ? View.VISIBLE : View.GONE);

        // set the click pending intent for the clicked view id
        PendingIntent pendingIntent = CalendarWeekWidgetProvider.getSelectDayPendingIntent(context, appWidgetId, 0, widgetId);
        // The click intent carries cell index 0 along with both widget ids passed in; shiftWeekBy
        // treats the index as an offset from the week's first day.
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_1, pendingIntent);

        // day 2
        final int d2 = data.getDay(1);
        // Cell 1 is one day after the week's first day; the calendar add in buildWeekData may have
        // crossed into a new month here.
        rv.setTextViewText(R.id.widget_calendar_date_2_text, String.valueOf(d2));
        // set text color
        rv.setTextColor(R.id.widget_calendar_date_2_text, data.containInMonth(1) ? textColor : disabledTextColor);

        // text bg
        if (currentDay == d2 && data.containInMonth(1)) {
            // bg visible
            rv.setViewVisibility(R.id.widget_calendar_date_2_bg, View.VISIBLE);
            // Tinted only on the highlighted cell; a hidden background keeps whatever tint it had.
            rv.setInt(R.id.widget_calendar_date_2_bg, "setColorFilter", textBgColor);
            rv.setInt(R.id.widget_calendar_date_2_bg, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(R.id.widget_calendar_date_2_bg, View.GONE);
        // note dot
        rv.setViewVisibility(R.id.widget_calendar_date_2_dot_note, data.containNotes(1) ? View.VISIBLE : View.GONE);
        // The dot drawables are set even when the dots are hidden, so a skin change applies at
        // once when they appear.
        rv.setImageViewResource(R.id.widget_calendar_date_2_dot_note, dotNoteResource);
        rv.setImageViewResource(R.id.widget_calendar_date_2_dot_reminder, dotReminderRes);
        // reminder dot
        rv.setViewVisibility(R.id.widget_calendar_date_2_dot_reminder, data.containReminders(1) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        pendingIntent = CalendarWeekWidgetProvider.getSelectDayPendingIntent(context, appWidgetId, 1, widgetId);
        // Index 1 in the intent selects the second day of the displayed week.
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_2, pendingIntent);

        // day 3
        final int d3 = data.getDay(2);
        // Cell 2 is two days after the week's first day.
        rv.setTextViewText(R.id.widget_calendar_date_3_text, String.valueOf(d3));
        // set text color
        rv.setTextColor(R.id.widget_calendar_date_3_text, data.containInMonth(2) ? textColor : disabledTextColor);
        // text bg
        if (currentDay == d3 && data.containInMonth(2)) {
            // bg visible
            rv.setViewVisibility(R.id.widget_calendar_date_3_bg, View.VISIBLE);
            // The highlight tint and alpha are the same values computed for cell 0.
            rv.setInt(R.id.widget_calendar_date_3_bg, "setColorFilter", textBgColor);
            rv.setInt(R.id.widget_calendar_date_3_bg, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(R.id.widget_calendar_date_3_bg, View.GONE);
        // note dot
        rv.setViewVisibility(R.id.widget_calendar_date_3_dot_note, data.containNotes(2) ? View.VISIBLE : View.GONE);
        // The same note and reminder drawables as the other cells.
        rv.setImageViewResource(R.id.widget_calendar_date_3_dot_note, dotNoteResource);
        rv.setImageViewResource(R.id.widget_calendar_date_3_dot_reminder, dotReminderRes);
        // reminder dot
        rv.setViewVisibility(R.id.widget_calendar_date_3_dot_reminder, data.containReminders(2) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        pendingIntent = CalendarWeekWidgetProvider.getSelectDayPendingIntent(context, appWidgetId, 2, widgetId);
        // Index 2 selects the third day of the week.
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_3, pendingIntent);

        // day 4
        final int d4 = data.getDay(3);
        // Cell 3, the middle of the week, three days after its first day.
        rv.setTextViewText(R.id.widget_calendar_date_4_text, String.valueOf(d4));
        // set text color
        rv.setTextColor(R.id.widget_calendar_date_4_text, data.containInMonth(3) ? textColor : disabledTextColor);
        // text bg
        if (currentDay == d4 && data.containInMonth(3)) {
            // bg visible
            rv.setViewVisibility(R.id.widget_calendar_date_4_bg, View.VISIBLE);
            // Tint for the highlight when the selected day is this cell.
            rv.setInt(R.id.widget_calendar_date_4_bg, "setColorFilter", textBgColor);
            rv.setInt(R.id.widget_calendar_date_4_bg, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(R.id.widget_calendar_date_4_bg, View.GONE);
        // note dot
        rv.setViewVisibility(R.id.widget_calendar_date_4_dot_note, data.containNotes(3) ? View.VISIBLE : View.GONE);
        // Dot drawables are shared by every cell.
        rv.setImageViewResource(R.id.widget_calendar_date_4_dot_note, dotNoteResource);
        rv.setImageViewResource(R.id.widget_calendar_date_4_dot_reminder, dotReminderRes);
        // reminder dot
        rv.setViewVisibility(R.id.widget_calendar_date_4_dot_reminder, data.containReminders(3) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        pendingIntent = CalendarWeekWidgetProvider.getSelectDayPendingIntent(context, appWidgetId, 3, widgetId);
        // Index 3 selects the middle day.
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_4, pendingIntent);

        // day 5
        final int d5 = data.getDay(4);
        // Cell 4 is four days after the week's first day.
        rv.setTextViewText(R.id.widget_calendar_date_5_text, String.valueOf(d5));
        // set text color
        rv.setTextColor(R.id.widget_calendar_date_5_text, data.containInMonth(4) ? textColor : disabledTextColor);
        // text bg
        if (currentDay == d5 && data.containInMonth(4)) {
            // bg visible
            rv.setViewVisibility(R.id.widget_calendar_date_5_bg, View.VISIBLE);
            // Tint for the highlight on this cell.
            rv.setInt(R.id.widget_calendar_date_5_bg, "setColorFilter", textBgColor);
            rv.setInt(R.id.widget_calendar_date_5_bg, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(R.id.widget_calendar_date_5_bg, View.GONE);
        // note dot
        rv.setViewVisibility(R.id.widget_calendar_date_5_dot_note, data.containNotes(4) ? View.VISIBLE : View.GONE);
        // Shared dot drawables.
        rv.setImageViewResource(R.id.widget_calendar_date_5_dot_note, dotNoteResource);
        rv.setImageViewResource(R.id.widget_calendar_date_5_dot_reminder, dotReminderRes);
        // reminder dot
        rv.setViewVisibility(R.id.widget_calendar_date_5_dot_reminder, data.containReminders(4) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        pendingIntent = CalendarWeekWidgetProvider.getSelectDayPendingIntent(context, appWidgetId, 4, widgetId);
        // Index 4 selects the fifth day.
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_5, pendingIntent);

        // day 6
        final int d6 = data.getDay(5);
        // Cell 5 is five days after the week's first day.
        rv.setTextViewText(R.id.widget_calendar_date_6_text, String.valueOf(d6));
        // set text color
        rv.setTextColor(R.id.widget_calendar_date_6_text, data.containInMonth(5) ? textColor : disabledTextColor);
        // text bg
        if (currentDay == d6 && data.containInMonth(5)) {
            // bg visible
            rv.setViewVisibility(R.id.widget_calendar_date_6_bg, View.VISIBLE);
            // Tint for the highlight on this cell.
            rv.setInt(R.id.widget_calendar_date_6_bg, "setColorFilter", textBgColor);
            rv.setInt(R.id.widget_calendar_date_6_bg, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(R.id.widget_calendar_date_6_bg, View.GONE);
        // note dot
        rv.setViewVisibility(R.id.widget_calendar_date_6_dot_note, data.containNotes(5) ? View.VISIBLE : View.GONE);
        // Shared dot drawables.
        rv.setImageViewResource(R.id.widget_calendar_date_6_dot_note, dotNoteResource);
        rv.setImageViewResource(R.id.widget_calendar_date_6_dot_reminder, dotReminderRes);
        // reminder dot
        rv.setViewVisibility(R.id.widget_calendar_date_6_dot_reminder, data.containReminders(5) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        pendingIntent = CalendarWeekWidgetProvider.getSelectDayPendingIntent(context, appWidgetId, 5, widgetId);
        // Index 5 selects the sixth day.
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_6, pendingIntent);

        // day 7
        final int d7 = data.getDay(6);
        // Cell 6 is the week's last day, the same day on which getWeekBounds ends the note query.
        rv.setTextViewText(R.id.widget_calendar_date_7_text, String.valueOf(d7));
        // set text color
        rv.setTextColor(R.id.widget_calendar_date_7_text, data.containInMonth(6) ? textColor : disabledTextColor);
        // text bg
        if (currentDay == d7 && data.containInMonth(6)) {
            // bg visible
            rv.setViewVisibility(R.id.widget_calendar_date_7_bg, View.VISIBLE);
            // Tint for the highlight on this cell.
            rv.setInt(R.id.widget_calendar_date_7_bg, "setColorFilter", textBgColor);
            rv.setInt(R.id.widget_calendar_date_7_bg, "setImageAlpha", textBgAlpha);
        } else rv.setViewVisibility(R.id.widget_calendar_date_7_bg, View.GONE);
        // note dot
        rv.setViewVisibility(R.id.widget_calendar_date_7_dot_note, data.containNotes(6) ? View.VISIBLE : View.GONE);
        // Shared dot drawables.
        rv.setImageViewResource(R.id.widget_calendar_date_7_dot_note, dotNoteResource);
        rv.setImageViewResource(R.id.widget_calendar_date_7_dot_reminder, dotReminderRes);
        // reminder dot
        rv.setViewVisibility(R.id.widget_calendar_date_7_dot_reminder, data.containReminders(6) ? View.VISIBLE : View.GONE);
        // set the click pending intent for the clicked view id
        pendingIntent = CalendarWeekWidgetProvider.getSelectDayPendingIntent(context, appWidgetId, 6, widgetId);
        // Index 6 selects the last day; shiftWeekBy moves six days from the first.
        rv.setOnClickPendingIntent(R.id.widget_calendar_date_7, pendingIntent);
    }

    /**
     * Update weekday headers for the given first day of week
     * 
     * @param context      Context to access resources
     * @param rv           RemoteViews to update
     * @param firstDayOfWeek First day of week (e.g. Calendar.MONDAY)
     */
    public static void fillWeekdayHeaders(Context context, RemoteViews rv, int firstDayOfWeek) {
        // Headers are set on every call; only three orders are supported.
        Resources res = context.getResources();
        
        // Compared with the Calendar weekday constants, so the value must come from the same
        // source as the grid's first day of week for the labels to line up with the cells.
        if (firstDayOfWeek == Calendar.MONDAY) {
            // Week starts on Monday
            rv.setTextViewText(R.id.widget_calendar_week_1, res.getString(R.string.week_mon));
            // Monday-first order runs through the week and ends with Sunday in the seventh column.
            rv.setTextViewText(R.id.widget_calendar_week_2, res.getString(R.string.week_tue));
            rv.setTextViewText(R.id.widget_calendar_week_3, res.getString(R.string.week_wed));
            rv.setTextViewText(R.id.widget_calendar_week_4, res.getString(R.string.week_thu));
            rv.setTextViewText(R.id.widget_calendar_week_5, res.getString(R.string.week_fri));
            rv.setTextViewText(R.id.widget_calendar_week_6, res.getString(R.string.week_sat));
            rv.setTextViewText(R.id.widget_calendar_week_7, res.getString(R.string.week_sun));
        } else if (firstDayOfWeek == Calendar.SATURDAY) {
            // Week starts on Saturday
            rv.setTextViewText(R.id.widget_calendar_week_1, res.getString(R.string.week_sat));
            // Saturday-first order puts Sunday second and ends with Friday.
            rv.setTextViewText(R.id.widget_calendar_week_2, res.getString(R.string.week_sun));
            rv.setTextViewText(R.id.widget_calendar_week_3, res.getString(R.string.week_mon));
            rv.setTextViewText(R.id.widget_calendar_week_4, res.getString(R.string.week_tue));
            rv.setTextViewText(R.id.widget_calendar_week_5, res.getString(R.string.week_wed));
            rv.setTextViewText(R.id.widget_calendar_week_6, res.getString(R.string.week_thu));
            rv.setTextViewText(R.id.widget_calendar_week_7, res.getString(R.string.week_fri));
        } else {
            // Week starts on Sunday - Default
            rv.setTextViewText(R.id.widget_calendar_week_1, res.getString(R.string.week_sun));
            // The default branch covers Sunday and any other value, so a week starting on, for
            // example, Tuesday still gets Sunday-first labels.
            rv.setTextViewText(R.id.widget_calendar_week_2, res.getString(R.string.week_mon));
            rv.setTextViewText(R.id.widget_calendar_week_3, res.getString(R.string.week_tue));
            rv.setTextViewText(R.id.widget_calendar_week_4, res.getString(R.string.week_wed));
            rv.setTextViewText(R.id.widget_calendar_week_5, res.getString(R.string.week_thu));
            rv.setTextViewText(R.id.widget_calendar_week_6, res.getString(R.string.week_fri));
            rv.setTextViewText(R.id.widget_calendar_week_7, res.getString(R.string.week_sat));
        }
    }

    /**
     * Move month forward or backward.
     *
     * @param forward True to move forward, false to move backward
     */
    public static void stepMonth(Context context, boolean forward) {
        // Starts from the saved month date or now, including its time of day.
        Calendar cal = getMonthCalendar(-1);
        // Calendar.add clamps the day of month, so moving forward from the 31st into a 30-day
        // month gives the 30th, and the selected day can drift lower over several steps.
        cal.add(Calendar.MONTH, forward ? 1 : -1);
        // Always saved, with no check for change, so every step tap triggers a redraw.
        NotePreferences.getInstance().setWidgetLastMonthDate(cal.getTimeInMillis());
        // Redraws month widgets; the next buildMonthData reads the new saved date.
        CalendarWidgetHelper.updateWidgets(context);
    }

    /**
     * Move week forward or backward.
     *
     * @param forward True to move forward, false to move backward
     */
    public static void stepWeek(Context context, boolean forward) {
        // Starts from the saved week date or now.
        Calendar cal = getWeekCalendar(-1);
        // One WEEK_OF_YEAR step is seven days either way, so weekday and time of day stay the same
        // and year ends are crossed normally.
        cal.add(Calendar.WEEK_OF_YEAR, forward ? 1 : -1);
        // Only the week widget's saved date changes.
        NotePreferences.getInstance().setWidgetLastDate(cal.getTimeInMillis());
        // Redraws through CalendarWidgetHelper2, the same helper shiftWeekBy uses.
        CalendarWidgetHelper2.sendCalendarWidgetUpdate(context);
    }
}
