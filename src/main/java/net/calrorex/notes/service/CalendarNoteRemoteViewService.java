/*
 * Feeds a calendar widget's list with the notes whose show date falls on one selected day. The
 * factory reads the day and the calendar type from the launching intent once. On every data
 * refresh it reads the widget's saved settings, picks a skin, recomputes that day's bounds, then
 * reloads and sorts the inherited notes list that the base factory renders.
 */
package net.calrorex.notes.service;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

import java.util.Calendar;
import java.util.List;

import dao.CalendarWidgetDao;
import dao.NoteDao;

import net.calrorex.notes.entity.CalendarWidget;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.WidgetSkin;

import app.widget.skin.WidgetSkinRegistry;

import app.util2.ColorUtil;

import app.core.NoteSorter;
import app.core.CalendarWidgetHelper;
import app.core.CalendarWidgetHelper2;

public class CalendarNoteRemoteViewService extends NoteRemoteViewService {
    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new CalendarRemoteViewsFactory(this, intent);
    }

    private static class CalendarRemoteViewsFactory extends NoteListFactory {

        /**
         * Millisecond timestamp of the selected day; it is 0 when the extra is absent, which
         * selects the day containing the epoch in the device time zone.
         */
        private final long currentDate;
        /**
         * Value 1 selects one helper's default widget and the universe skin fallback; any other
         * value, including the missing-extra default 0, selects the other helper and the clean
         * fallback.
         */
        private final int calendarType;
        private final Calendar calendar;

        public CalendarRemoteViewsFactory(Context context, Intent intent) {
            super(context, intent);
            currentDate = intent.getLongExtra("key_current_date", 0L);
            calendarType = intent.getIntExtra("key_current_calendar_type", 0);
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentDate);
        }

        @Override
        public void onDataSetChanged() {
            // When no settings are stored for this widget, a default is built in memory for the
            // calendar type and given this widget id; it is not saved here.
            CalendarWidget calendarWidget = CalendarWidgetDao.getInstance().getWidget(widgetId);
            if (calendarWidget == null) {
                if (calendarType == 1) {
                    calendarWidget = CalendarWidgetHelper.createDefaultWidget();
                } else {
                    calendarWidget = CalendarWidgetHelper2.createDefaultCalendarWidget();
                }
                calendarWidget.setWidgetId(widgetId);
            }
            WidgetSkin skin;
            if (calendarType == 1) {
                skin = WidgetSkinRegistry.getSkinOrUniverseDefault(calendarWidget.getWidgetSkin());
            } else {
                skin = WidgetSkinRegistry.getSkinOrCleanDefault(calendarWidget.getWidgetSkin());
            }
            textSize = calendarWidget.getWidgetTextSize();
            // Near-white text implies a dark background, so the theme is marked dark.
            isDarkTheme = ColorUtil.isNearWhite(skin.getTextColor());
            dividerColor = skin.getDividerColor();
            // Cleared before the query so notes from an earlier refresh are not kept alongside the
            // new ones.
            notes.clear();
            // The clones keep the shared calendar untouched, so each refresh derives both bounds
            // from the same moment; for example, 14:30 on the selected day gives 00:00:00.000 and
            // 23:59:59.999 of that same day.
            Calendar startCalendar = (Calendar) calendar.clone();
            startCalendar.set(Calendar.HOUR_OF_DAY, 0);
            startCalendar.set(Calendar.MINUTE, 0);
            startCalendar.set(Calendar.SECOND, 0);
            startCalendar.set(Calendar.MILLISECOND, 0);
            long time = startCalendar.getTimeInMillis();
            Calendar endCalendar = (Calendar) calendar.clone();
            endCalendar.set(Calendar.HOUR_OF_DAY, 23);
            endCalendar.set(Calendar.MINUTE, 59);
            endCalendar.set(Calendar.SECOND, 59);
            endCalendar.set(Calendar.MILLISECOND, 999);
            List<Note> noteList = NoteDao.getInstance().queryNotesByShowDate(Label.ALL_NOTE, time, endCalendar.getTimeInMillis());
            notes.addAll(noteList);
            NoteSorter.sortNotes(NoteSorter.getSortKey(Label.ALL_NOTE), notes);
        }
    }
}
