/*
 * Creates the intents and default objects used by label list widgets, and sends update broadcasts
 * to the ListWidget provider. Each intent builder finishes by passing its intent through
 * LauncherIntents.configureIntent. The refresh methods either target the widget ids that
 * LabelWidgetDao records for one label or, in sendWidgetUpdate, every ListWidget id that
 * AppWidgetManager reports.
 */
package app.core;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.widget2.WidgetConfig;

import java.util.List;

import app.dao.LabelWidgetDao;

import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.WidgetLabelSelectActivity;
import net.calrorex.notes.activity.WidgetLabelSettingsActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.LabelWidget;
import net.calrorex.notes.widget.ListWidget;

import app.util.LauncherIntents;

public class LabelWidgetUtils {

    public static Intent newLabelNoteIntent(Context context, Label label) {
        Intent intent = NoteEditActivity.createNoteIntent(context, label, 1);
        LauncherIntents.configureIntent(intent, true, true);
        return intent;
    }

    public static LabelWidget newLabelWidget() {
        LabelWidget widget = new LabelWidget();
        // A new widget starts with the DEFAULT_GRADIENT_504 skin and an alpha of 1.
        widget.setWidgetSkin(WidgetConfig.DEFAULT_GRADIENT_504.getId());
        widget.setWidgetAlpha(1);
        return widget;
    }

    public static Intent createLabelListIntent(Context context, Label label) {
        Intent intent = new Intent(context, MainActivity.class);
        // The custom action string and the "folder" extra are what carry the label to
        // MainActivity, so the receiving side must use the same action and key.
        intent.setAction("android.intent.action_custom.widget_list");
        intent.putExtra("folder", label);
        LauncherIntents.configureIntent(intent, true, true);
        return intent;
    }


    public static Intent createWidgetSelectIntent(Context context, int widgetId) {
        Intent intent = new Intent(context, WidgetLabelSelectActivity.class);
        // The widget id travels under "key_widget_id", the same key that
        // createWidgetSettingsIntent uses.
        intent.putExtra("key_widget_id", widgetId);
        LauncherIntents.configureIntent(intent, true, true);
        return intent;
    }

    public static Intent createUnlockNoteIntent(Context context, long noteId) {
        Intent intent = NoteEditActivity.editNoteIntent(context, noteId);
        intent.putExtra("unlockIfNeed", true);
        LauncherIntents.configureIntent(intent, true, true);
        return intent;
    }

    public static Intent createWidgetSettingsIntent(Context context, int widgetId) {
        Intent intent = new Intent(context, WidgetLabelSettingsActivity.class);
        intent.putExtra("key_widget_id", widgetId);
        LauncherIntents.configureIntent(intent, true, true);
        return intent;
    }

    /**
     * Returns null for an empty list instead of an empty array. refreshWidgetsForLabel returns
     * early when there are no widgets, so it never sends null. For example, widgets with ids 7 and
     * 9 give {7, 9}.
     */
    private static int[] getWidgetIds(List<LabelWidget> widgets) {
        if (!widgets.isEmpty()) {
            int[] ids = new int[widgets.size()];
            for (int i = 0; i < widgets.size(); i++) {
                ids[i] = widgets.get(i).getWidgetId();
            }
            return ids;
        }
        return null;
    }


    private static void refreshWidgetsForLabel(Context context, long labelId, boolean deleteAfterUpdate) {
        List<LabelWidget> widgets = LabelWidgetDao.getInstance().getWidgetsByLabel(labelId);
        if (widgets.isEmpty())
            return;
        // The records are deleted before the broadcast, but their ids are already held in widgets,
        // so the broadcast still reaches the widgets whose rows were just removed.
        if (deleteAfterUpdate)
            LabelWidgetDao.getInstance().deleteWidgetsByLabel(labelId);
        NoteWidgetUpdater.sendWidgetUpdateBroadcast(context, getWidgetIds(widgets), ListWidget.class);
    }


    public static void refreshLabelWidgets(Context context, Label label) {
        refreshLabelWidgetsWithOption(context, label, false);
    }

    /**
     * Passing delete as true removes the label's widget records after they are read.
     * refreshLabelWidgets passes false.
     */
    public static void refreshLabelWidgetsWithOption(Context context, Label label, boolean delete) {
        refreshWidgetsForLabel(context, label.getId(), delete);
    }

    public static void sendWidgetUpdate(Context context) {
        ComponentName componentName = new ComponentName(context, ListWidget.class);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setComponent(componentName);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        // AppWidgetManager returns every placed ListWidget instance, so this refreshes all of them
        // whatever their label, unlike refreshWidgetsForLabel.
        int[] ids = widgetManager.getAppWidgetIds(componentName);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        // Together with setPackage, the flag limits delivery to this app's own package and skips
        // delivery while the package is stopped.
        intent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

}
