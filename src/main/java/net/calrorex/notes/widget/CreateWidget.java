/*
 * Drives a shortcut widget whose buttons open the app, its settings, a note editor for four note
 * types, or a doodle screen. On first placement, updateWidgets stores a ShortcutWidgetDao row with
 * the pinned skin and alpha. It then loads each id's row, or an in-memory default, and calls
 * updateWidget. updateWidget draws colors and backgrounds through applyShortcutSkin and attaches
 * one activity PendingIntent per button, each at a fixed offset from a base request code that
 * steps by 20 per widget. There is no list, so no adapter or list refresh is involved.
 */
package net.calrorex.notes.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.prisario.richeditorlibrary.activity.DoodleActivity;

import app.widget.WidgetViews;
import app.widget.skin.PinWidgetManager;
import app.widget.skin.WidgetSkinRegistry;

import dao.ShortcutWidgetDao;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.ShortcutWidget;
import net.calrorex.notes.entity.WidgetSkin;

import note.notepad.todo.notebook.R;

import app.event.IntentFlagHelper;

import app.util2.ColorUtil;
import app.util2.Logger2;

import app.core.ShortcutWidgetHelper;

public class CreateWidget extends BaseWidgetProvider {

    /**
     * Offset +8 keeps the doodle button clear of the note-type offsets +3 to +6 and the settings
     * offset +1.
     */
    public static PendingIntent getDoodlePendingIntent(Context context, int requestCode) {
        Intent intent = new Intent(context, DoodleActivity.class);
        intent.putExtra("doodle_label", Label.ALL_NOTE);
        IntentFlagHelper.applyFlags(intent, true, true);
        requestCode += 8;
        return IntentFlagHelper.getActivity(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The offset is noteType + 2, so the types 1 to 4 passed by updateWidget map to +3, +4, +5 and
     * +6. The distinct codes keep each create button's PendingIntent separate under
     * FLAG_UPDATE_CURRENT.
     */
    public static PendingIntent getCreateNotePendingIntent(Context context, int noteType, int requestCode) {
        Intent intent = NoteEditActivity.createNoteIntent(context, Label.ALL_NOTE, noteType);
        IntentFlagHelper.applyFlags(intent, true, true);
        requestCode += noteType + 2;
        return IntentFlagHelper.getActivity(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Launching the app uses the base code with no offset.
     */
    public static PendingIntent getLaunchPendingIntent(Context context, int requestCode) {
        Intent intent = IntentFlagHelper.createLaunchIntent(context);
        return IntentFlagHelper.getActivity(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Offset +1; carries the widget id and skin id into the settings intent.
     */
    public static PendingIntent getSettingPendingIntent(Context context, int widgetId, int requestCode, int widgetSkin) {
        requestCode += 1;
        Intent intent = ShortcutWidgetHelper.createShortcutSettingsIntent(context, widgetId, widgetSkin);
        return IntentFlagHelper.getActivity(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected int getWidgetKind() {
        return 3;
    }

    @Override
    public void deleteWidgets(Context context, int[] appWidgetIds) {
        Logger2.e("myout", "delete shortcut widget: " + appWidgetIds[0]);
        // Only the stored rows are removed; no shared preference is reset for this widget kind.
        for (int id : appWidgetIds) {
            ShortcutWidgetDao.getInstance().deleteByWidgetId(id);
        }
    }

    @Override
    public void updateWidgets(Context context, AppWidgetManager
            appWidgetManager, int[] appWidgetIds, PinWidgetManager.PendingData pendingData) {
        // Without pin data, a new row gets skin 0 and full opacity; no text size is stored for
        // this kind.
        int skinId = pendingData != null ? pendingData.skinId : 0;
        float alpha = pendingData != null ? pendingData.alpha : 1f;
        if (appWidgetIds.length == 1 && ShortcutWidgetDao.getInstance().getWidget(appWidgetIds[0]) == null) {
            Logger2.e("myout", "create shortcut widget: " + appWidgetIds[0]);
            // Shortcut widgets resolve skins with the color default, unlike the calendar and list
            // widgets.
            WidgetSkin widgetSkin = WidgetSkinRegistry.getSkinOrColorDefault(skinId);
            ShortcutWidgetDao.getInstance().insert(appWidgetIds[0], widgetSkin.getId(), alpha);
        }
        int requestCode = createRequestCode();
        for (int widgetId : appWidgetIds) {
            ShortcutWidget widget = ShortcutWidgetDao.getInstance().getWidget(widgetId);
            if (widget == null) {
                // This fallback is in memory only and is never saved.
                widget = ShortcutWidgetHelper.createDefaultShortcutWidget();
            }
            updateWidget(context, appWidgetManager, widgetId, widget, requestCode);
            // Base codes step by 20; the highest offset used per widget is +8.
            requestCode += 20;
        }

    }

    protected void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, ShortcutWidget widget, int requestCode) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_shortcut);
        // The skin is resolved here only for the id passed to the settings intent;
        // applyShortcutSkin resolves it again from the same row.
        WidgetSkin widgetSkin = WidgetSkinRegistry.getSkinOrColorDefault(widget.getWidgetSkin());
        applyShortcutSkin(context, views, widget, appWidgetManager, appWidgetId);

        views.setOnClickPendingIntent(R.id.widget_title,
                getLaunchPendingIntent(context, requestCode));
        views.setOnClickPendingIntent(R.id.widget_setting,
                getSettingPendingIntent(context, appWidgetId, requestCode, widgetSkin.getId()));
        views.setOnClickPendingIntent(R.id.create_normal_note,
                getCreateNotePendingIntent(context, 1, requestCode));
        views.setOnClickPendingIntent(R.id.create_list_note,
                getCreateNotePendingIntent(context, 2, requestCode));
        views.setOnClickPendingIntent(R.id.create_attachment_note,
                getCreateNotePendingIntent(context, 3, requestCode));
        views.setOnClickPendingIntent(R.id.create_record_note,
                getCreateNotePendingIntent(context, 4, requestCode));
        views.setOnClickPendingIntent(R.id.create_doodle_note,
                getDoodlePendingIntent(context, requestCode));

        try {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyShortcutSkin(Context context, RemoteViews views, ShortcutWidget widget, AppWidgetManager appWidgetManager, int appWidgetId) {

        WidgetSkin skin = WidgetSkinRegistry.getSkinOrColorDefault(widget.getWidgetSkin());

        views.setTextColor(R.id.widget_title, skin.getTitleColor());
        // Uses the clamped size, unlike the calendar and list widgets.
        int[] size = WidgetViews.getClampedWidgetSize(context, appWidgetManager, appWidgetId);
        boolean isTitleWhite = ColorUtil.isNearWhite(skin.getTitleColor());
        boolean isTextWhite = ColorUtil.isNearWhite(skin.getTextColor());
        // Alpha scaled to 0..255 and applied to the background layers only, not to the whole
        // widget.
        int currentAlpha = (int) (widget.getWidgetAlpha() * 255);
        WidgetViews.setBackgroundAlpha(views, currentAlpha);
        WidgetViews.applyTitleBg(context, views, skin, currentAlpha, size);
        WidgetViews.applyBackground(context, views, skin, currentAlpha, size);


        views.setImageViewResource(R.id.widget_setting, R.drawable.widget_setting);

        // Pressed-state selectors follow the text color, with one drawable for near-white text and
        // another otherwise, the same for all five buttons.
        views.setInt(R.id.create_normal_note, "setBackgroundResource", isTextWhite ? R.drawable.b_selector_item_bg_t_aw : R.drawable.b_selector_item_bg_t_ab);
        views.setInt(R.id.create_list_note, "setBackgroundResource", isTextWhite ? R.drawable.b_selector_item_bg_t_aw : R.drawable.b_selector_item_bg_t_ab);
        views.setInt(R.id.create_attachment_note, "setBackgroundResource", isTextWhite ? R.drawable.b_selector_item_bg_t_aw : R.drawable.b_selector_item_bg_t_ab);
        views.setInt(R.id.create_record_note, "setBackgroundResource", isTextWhite ? R.drawable.b_selector_item_bg_t_aw : R.drawable.b_selector_item_bg_t_ab);
        views.setInt(R.id.create_doodle_note, "setBackgroundResource", isTextWhite ? R.drawable.b_selector_item_bg_t_aw : R.drawable.b_selector_item_bg_t_ab);

        // Each button icon is tinted with the skin text color.
        views.setInt(R.id.create_normal_note_icon, "setColorFilter", skin.getTextColor());
        views.setInt(R.id.create_list_note_icon, "setColorFilter", skin.getTextColor());
        views.setInt(R.id.create_attachment_note_icon, "setColorFilter", skin.getTextColor());
        views.setInt(R.id.create_record_note_icon, "setColorFilter", skin.getTextColor());
        views.setInt(R.id.create_doodle_note_icon, "setColorFilter", skin.getTextColor());

    }

}
