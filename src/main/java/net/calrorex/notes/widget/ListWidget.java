/*
 * Drives a widget that lists the notes of one chosen label, fed by NoteRemoteViewService. On first
 * placement, updateWidgets stores a LabelWidgetDao row with the pinned label id, skin, alpha and
 * text size. updateWidget then resolves the label, first from built-in labels and then from the
 * database, and layers the skin images. applySkin either shows a prompt to pick a label or wires
 * the title, add, settings and list. List-item taps broadcast back to this class, and onReceive
 * opens the note; each widget's base request code sits 20 apart, with per-button offsets 0 to 4.
 */
package net.calrorex.notes.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import app.widget.WidgetViews;
import app.widget.skin.PinWidgetManager;
import app.widget.skin.WidgetSkinRegistry;

import app.dao.LabelDao;
import dao.LabelWidgetDao;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.LabelWidget;
import net.calrorex.notes.entity.WidgetSkin;
import net.calrorex.notes.service.NoteRemoteViewService;

import note.notepad.todo.notebook.R;

import app.event.IntentFlagHelper;

import app.util2.Logger2;
import app.util2.ObjectStore;

import app.core.LabelFactory;
import app.core.WidgetIntents;

public class ListWidget extends BaseWidgetProvider {


    /**
     * Unlike the calendar adapter intent, only the widget id is carried; no label or date goes
     * into the extras.
     */
    public static Intent createListServiceIntent(Context context, int appWidgetId) {
        final Intent intent = new Intent(context, NoteRemoteViewService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Unique data so that each widget gets its own RemoteViewsFactory
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return intent;
    }

    /**
     * Offset +2. Both the add button and the empty-list view use it with the same label, so they
     * resolve to one PendingIntent.
     */
    public static PendingIntent getAddNotePendingIntent(Context context, Label label, int requestCode) {
        requestCode += 2;
        Intent intent = WidgetIntents.createNoteEditIntent(context, label);
        return IntentFlagHelper.getActivity(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Offset +1; opens the label's note list from the title.
     */
    public static PendingIntent getTitlePendingIntent(Context context, Label label, int requestCode) {
        requestCode += 1;
        Intent intent = WidgetIntents.createLabelListIntent(context, label);
        return IntentFlagHelper.getActivity(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Offset +3; only attached while no label is resolved.
     */
    public static PendingIntent getSelectLabelPendingIntent(Context context, int widgetId, int requestCode) {
        requestCode += 3;
        Intent intent = WidgetIntents.createSelectLabelIntent(context, widgetId);
        return IntentFlagHelper.getActivity(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Offset +4; carries the widget id, skin id and label id into the settings intent.
     */
    public static PendingIntent getSettingPendingIntent(Context context, int widgetId, int requestCode, int widgetSkin, long labelId) {
        requestCode += 4;
        Intent intent = WidgetIntents.createWidgetSettingsIntent(context, widgetId, widgetSkin, labelId);
        return IntentFlagHelper.getActivity(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Offset 0 template for list-item taps, which arrive in onReceive as action.item.click with
     * key_note_id defaulting to 0.
     */
    public static PendingIntent getItemClickPendingIntent(Context context, int requestCode) {
        final Intent intent = new Intent(context, ListWidget.class);
        intent.setAction("action.item.click");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                ObjectStore.adjustPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    @Override
    protected int getWidgetKind() {
        return 1;
    }

    @Override
    public void deleteWidgets(Context context, int[] appWidgetIds) {
        Logger2.e("myout", "delete list widget: " + appWidgetIds[0]);
        // Only the stored rows are removed.
        for (int appWidgetId : appWidgetIds) {
            LabelWidgetDao.getInstance().deleteByWidgetId(appWidgetId);
        }
    }

    @Override
    public void updateWidgets(Context context, AppWidgetManager
            appWidgetManager, int[] appWidgetIds, PinWidgetManager.PendingData pendingData) {
        // Without pin data, the row gets label id 0, skin 0, full opacity and text size 14. Label
        // id 0 is then looked up like any other id in updateWidget.
        long labelId = pendingData != null ? pendingData.extraId : 0L;
        int skinId = pendingData != null ? pendingData.skinId : 0;
        float alpha = pendingData != null ? pendingData.alpha : 1f;
        int textSize = pendingData != null ? pendingData.textSize : 14;
        // A row is inserted only for a single id that has none, with skins resolved through the
        // popular default.
        if (appWidgetIds.length == 1 && LabelWidgetDao.getInstance().getWidget(appWidgetIds[0]) == null) {
            Logger2.e("myout", "create list widget: " + appWidgetIds[0] + ", labelId = " + labelId);
            WidgetSkin widgetSkin = WidgetSkinRegistry.getSkinOrPopularDefault(skinId);
            LabelWidgetDao.getInstance().insert(labelId, appWidgetIds[0], widgetSkin.getId(), alpha, textSize);
        }
        int requestCode = createRequestCode();
        for (int widgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, widgetId, requestCode);
            // Base codes step by 20, leaving room for the offsets 0 to 4 of each widget.
            requestCode += 20;
        }
    }

    @Override
    public void updateWidgetOptions(Context context, AppWidgetManager appWidgetManager, int widgetId, Bundle option) {
        LabelWidget widget = LabelWidgetDao.getInstance().getWidget(widgetId);
        // Ids without a row are skipped here rather than drawn with the prompt.
        if (widget == null) {
            return;
        }
        int requestCode = createRequestCode();
        updateWidget(context, appWidgetManager, widgetId, requestCode);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent gives a null action and goes to the base class.
        String action = intent != null ? intent.getAction() : null;
        if ("action.item.click".equals(action)) {

            final long noteId = intent.getLongExtra("key_note_id", 0);
            context.startActivity(WidgetIntents.createUnlockNoteIntent(context, noteId));

        } else {
            super.onReceive(context, intent);
        }
    }

    protected void updateWidget(Context context, AppWidgetManager
            appWidgetManager, int appWidgetId, int requestCode) {

        LabelWidget widget = LabelWidgetDao.getInstance().getWidget(appWidgetId);
        Label label;
        // With no row, the label stays null, so applySkin shows the pick-a-label prompt.
        if (widget == null) {
            widget = WidgetIntents.createDefaultWidget();
            widget.setWidgetId(appWidgetId);
            label = null;
        } else {
            // Built-in labels first, then user labels from the database
            label = LabelFactory.getSystemLabel(context, widget.getLabelId());
            // An id found in neither source also leaves the label null and shows the prompt.
            if (label == null) {
                label = LabelDao.getInstance().getLabel(widget.getLabelId());
            }
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_list);
        int[] size = WidgetViews.getWidgetSize(context, appWidgetManager, appWidgetId);
        WidgetSkin skin = WidgetSkinRegistry.getSkinOrPopularDefault(widget.getWidgetSkin());
        // Alpha is a 0..1 float scaled to 0..255; 0.5 gives 127 after truncation.
        int currentAlpha = (int) (widget.getWidgetAlpha() * 255);
        WidgetViews.setWidgetAlpha(views, widget.getWidgetAlpha());
        WidgetViews.applyBackground(context, views, skin, currentAlpha, size);
        WidgetViews.applyBottomImages(context, views, skin, currentAlpha, size);
        WidgetViews.applyTopImage(context, views, skin, currentAlpha, size);
        WidgetViews.applyTitleBgCached(context, views, skin, currentAlpha, size);
        WidgetViews.applyOutline(context, views, skin, currentAlpha, size);
        WidgetViews.applyContentPadding(views, skin, size);
        applySkin(context, views, appWidgetId, label, skin, requestCode, appWidgetManager);

        // Errors from the system update are printed and swallowed.
        try {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void applySkin(Context context, RemoteViews views, int appWidgetId, Label selectedLabel, WidgetSkin skin, int requestCode, AppWidgetManager appWidgetManager) {
        // Skins without a setting background use one fixed drawable for both the add-note and
        // setting backgrounds.
        int settingBg = skin.getSettingBg() != null ? skin.getSettingBg().getResId() : R.drawable.ws_setting_bg_white_alpha_15;

        views.setTextColor(R.id.widget_title, skin.getTitleColor());
        views.setImageViewResource(R.id.widget_add_note_bg, settingBg);
        views.setImageViewResource(R.id.widget_setting_bg, settingBg);
        views.setTextColor(R.id.widget_list_empty, skin.getTextColor());



        // INVISIBLE keeps the title's space in the layout while GONE frees the list's, and the
        // whole content area becomes the tap target.
        if (selectedLabel == null) {
            // No label chosen yet: show only the "add" prompt that opens label selection
            views.setViewVisibility(R.id.widget_title_layout, View.INVISIBLE);
            views.setViewVisibility(R.id.widget_add, View.VISIBLE);
            views.setViewVisibility(R.id.widget_list_layout, View.GONE);
            views.setOnClickPendingIntent(R.id.widget_content,
                    getSelectLabelPendingIntent(context, appWidgetId, requestCode));
        } else {
            views.setTextViewText(R.id.widget_title, selectedLabel.getTitle());
            views.setViewVisibility(R.id.widget_title_layout, View.VISIBLE);
            views.setViewVisibility(R.id.widget_add, View.GONE);
            views.setViewVisibility(R.id.widget_list_layout, View.VISIBLE);

            views.setOnClickPendingIntent(R.id.widget_add_note,
                    getAddNotePendingIntent(context, selectedLabel, requestCode));
            views.setOnClickPendingIntent(R.id.widget_setting,
                    getSettingPendingIntent(context, appWidgetId, requestCode, skin.getId(), selectedLabel.getId()));
            views.setOnClickPendingIntent(R.id.widget_title,
                    getTitlePendingIntent(context, selectedLabel, requestCode));
            // Tapping the empty-list text opens the same add-note action as the add button.
            views.setOnClickPendingIntent(R.id.widget_list_empty,
                    getAddNotePendingIntent(context, selectedLabel, requestCode));
            views.setRemoteAdapter(R.id.widget_list_view,
                    createListServiceIntent(context, appWidgetId));
            views.setPendingIntentTemplate(R.id.widget_list_view,
                    getItemClickPendingIntent(context, requestCode));
            views.setEmptyView(R.id.widget_list_view,
                    R.id.widget_list_empty);
            // The list is refreshed here, before updateWidget pushes these views, rather than
            // after a delay as in the calendar widget.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list_view);
        }
    }

}
