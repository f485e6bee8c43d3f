/*
 * Builds what the month calendar widget needs: a default widget record, an intent opening its
 * settings screen for one widget, and a broadcast that makes the provider update every placed
 * instance. The new-note intent for a date forwards to CalendarWidgetHelper2.
 */
package app.core;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.notes.SkinRegistry;

import net.calrorex.notes.activity.WidgetSettingsCalendarMonthActivity;
import net.calrorex.notes.entity.CalendarWidget;
import net.calrorex.notes.widget.CalendarMonthWidgetProvider;

import app.event.IntentFlagHelper;

/**
 * The month calendar widget's intents and defaults; CalendarWidgetHelper2 holds the week
 * widget's.
 */
public class CalendarWidgetHelper {
    /**
     * Defaults for a newly placed month widget: the universe default skin, fully opaque, text size
     * 16.
     */
    public static CalendarWidget createDefaultWidget() {
        CalendarWidget calendarWidget = new CalendarWidget();
        calendarWidget.setWidgetType(1);
        // The skin is stored by its id, taken from the registry's default universe skin.
        calendarWidget.setWidgetSkin(SkinRegistry.universeSkinDefault.getId());
        calendarWidget.setWidgetAlpha(1.0f);
        calendarWidget.setWidgetTextSize(16);
        return calendarWidget;
    }

    public static Intent createNoteIntent(Context context, long date) {
        return CalendarWidgetHelper2.createNewNoteForDateIntent(context, date);
    }

    public static Intent createSettingsIntent(Context context, int widgetId, int skinId) {
        Intent intent = new Intent(context, WidgetSettingsCalendarMonthActivity.class);
        // Extras carry the widget id and its current skin id, plus a flag marking that the screen
        // was opened from a widget.
        intent.putExtra("key_widget_id", widgetId);
        intent.putExtra("key_from_widget", true);
        intent.putExtra("key_skin_id", skinId);
        IntentFlagHelper.applyFlags(intent, true, true);
        return intent;
    }

    /**
     * Sends an update to every placed month widget.
     */
    public static void updateWidgets(Context context) {
        ComponentName componentName = new ComponentName(context, CalendarMonthWidgetProvider.class);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setComponent(componentName);
        // Holds the ids of every instance of this provider; when none are placed, the array is
        // empty and the broadcast carries no ids.
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        intent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
        // With both the component and the package set, only this app's month provider receives the
        // update.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
