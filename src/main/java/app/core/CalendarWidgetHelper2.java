/*
 * Builds the objects the week calendar widget needs: a default settings entity, launch intents for
 * creating a dated note and for opening the widget's settings screen, and a broadcast that asks
 * the week widget provider to redraw every placed instance. Each method is a stateless static
 * helper, so widget or activity code can call them in any order.
 */
package app.core;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.notes.SkinRegistry;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.WidgetSettingsCalendarWeekActivity;
import net.calrorex.notes.entity.CalendarWidget;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.widget.CalendarWeekWidgetProvider;

import app.event.IntentFlagHelper;

public class CalendarWidgetHelper2 {
    /**
     * Defaults are the clean default skin, full opacity (1.0) and a text size of 16.
     */
    public static CalendarWidget createDefaultCalendarWidget() {
        CalendarWidget calendarWidget = new CalendarWidget();
        calendarWidget.setWidgetSkin(SkinRegistry.cleanSkinDefault.getId());
        calendarWidget.setWidgetAlpha(1.0f);
        calendarWidget.setWidgetTextSize(16);
        return calendarWidget;
    }

    public static Intent createNewNoteForDateIntent(Context context, long date) {
        // The editor is opened on the all-notes label, and the date travels as the "showDate"
        // extra next to "createNoteForm" = 1.
        Intent intent = NoteEditActivity.createNoteIntent(context, Label.ALL_NOTE, 1);
        intent.putExtra("showDate", date);
        intent.putExtra("createNoteForm", 1);
        IntentFlagHelper.applyFlags(intent, true, true);
        return intent;
    }

    public static Intent createCalendarSettingsIntent(Context context, int id, int type) {
        Intent intent = new Intent(context, WidgetSettingsCalendarWeekActivity.class);
        intent.putExtra("key_widget_id", id);
        intent.putExtra("key_from_widget", true);
        intent.putExtra("key_skin_id", type);
        IntentFlagHelper.applyFlags(intent, true, true);
        return intent;
    }

    public static void sendCalendarWidgetUpdate(Context context) {
        ComponentName componentName = new ComponentName(context, CalendarWeekWidgetProvider.class);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setComponent(componentName);
        // The IDs of all placed instances are looked up when the broadcast is sent. With no
        // instances the array is empty and the broadcast still goes out.
        int ids[] = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        intent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
