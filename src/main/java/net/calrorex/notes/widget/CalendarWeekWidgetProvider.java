/*
 * Drives a home-screen widget that shows one calendar week above a list of notes for the current
 * date, fed by CalendarNoteRemoteViewService. On first placement, updateWidgets stores a
 * CalendarWidgetDao row, fetches the week data once, and calls updateWidget for each id.
 * updateWidget layers the skin images, then applySkin sets colors, week cells, buttons and the
 * list adapter. Button taps broadcast back to this class, and onReceive turns them into week
 * steps, day shifts or note openings through CalendarWidgetUtils. Each widget gets a base request
 * code 20 apart from the next, and its PendingIntents sit at fixed offsets from it;
 * NotePreferences keeps one last-date value that new widgets start from.
 */
package net.calrorex.notes.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import app.util.CollectionUtils;

import app.widget.CalendarWidgetUtils;
import app.widget.WidgetViews;
import app.widget.skin.PinWidgetManager;
import app.widget.skin.WidgetSkinRegistry;

import dao.CalendarWidgetDao;

import net.calrorex.notes.entity.CalendarWeekData;
import net.calrorex.notes.entity.CalendarWidget;
import net.calrorex.notes.entity.WidgetSkin;
import net.calrorex.notes.service.CalendarNoteRemoteViewService;

import note.notepad.todo.notebook.R;

import app.event.IntentFlagHelper;

import app.util2.ColorUtil;
import app.util2.Logger2;
import app.thread2.MainHandler;
import app.util2.ObjectStore;

import app.core.CalendarWidgetHelper2;
import app.core.NotePreferences;
import app.core.WidgetIntents;

import java.util.Arrays;

public class CalendarWeekWidgetProvider extends BaseWidgetProvider {

    /**
     * Builds the adapter intent for the notes list. The widget id and date are in the extras and
     * therefore in the URI, so two widgets or two dates get different data. Calendar type 0
     * matches the type stored by insert and queried in deleteWidgets.
     */
    public static Intent createCalendarServiceIntent(Context context, int widgetId, long date) {
        final Intent intent = new Intent(context, CalendarNoteRemoteViewService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        intent.putExtra("key_current_date", date);
        intent.putExtra("key_current_calendar_type", 0);
        // Unique data so that each widget gets its own RemoteViewsFactory
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return intent;
    }

    /**
     * Uses offset +1 from the widget's base code. Add-note intents for different widgets may
     * differ only in extras, so sharing a request code would let FLAG_UPDATE_CURRENT overwrite one
     * widget's date with another's.
     */
    public static PendingIntent getAddNotePendingIntent(Context context, long currentDate, int requestCode) {
        requestCode += 1;
        Intent intent = CalendarWidgetHelper2.createNewNoteForDateIntent(context, currentDate);
        return IntentFlagHelper.getActivity(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Uses offset +2 from the base code and carries the widget id and current skin id into the
     * settings intent.
     */
    public static PendingIntent getSettingPendingIntent(Context context, int widgetId, int requestCode, int widgetSkin) {
        requestCode += 2;
        Intent intent = CalendarWidgetHelper2.createCalendarSettingsIntent(context, widgetId, widgetSkin);
        return IntentFlagHelper.getActivity(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The request code is widgetId * 100 + dayIndex, not an offset of requestCode, so each day
     * cell of each widget gets its own broadcast: widget 7, day 3 gives 703. onReceive reads the
     * day index back.
     */
    public static PendingIntent getSelectDayPendingIntent(Context context, int widgetId, int dayIndex, int requestCode) {
        final Intent intent = new Intent(context, CalendarWeekWidgetProvider.class);
        intent.setAction("action.select.day");
        intent.putExtra("key_which_day_index", dayIndex);
        return IntentFlagHelper.getBroadcast(context, widgetId * 100 + dayIndex, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Template for list-item taps, which arrive in onReceive as action.item.click with
     * key_note_id. It uses the bare base code (offset 0), and its flags pass through
     * ObjectStore.adjustPendingIntentFlags.
     */
    public static PendingIntent getItemClickPendingIntent(Context context, int requestCode) {
        final Intent intent = new Intent(context, CalendarWeekWidgetProvider.class);
        intent.setAction("action.item.click");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                ObjectStore.adjustPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    @Override
    protected int getWidgetKind() {
        return 4;
    }

    @Override
    public void deleteWidgets(Context context, int[] appWidgetIds) {
        Logger2.e("myout", "delete calendar week widget: " + Arrays.toString(appWidgetIds));
        // Removes each id's row. When no type-0 calendar rows remain, it resets the saved last
        // date to -1, so the next new widget starts from the current time.
        for (int id : appWidgetIds) {
            CalendarWidgetDao.getInstance().deleteByWidgetId(id);
        }
        if (CollectionUtils.isEmpty(CalendarWidgetDao.getInstance().getWidgetsByType(0))) {
            NotePreferences.getInstance().setWidgetLastDate(-1);
        }
    }

    @Override
    public void updateWidgets(Context context, AppWidgetManager
            appWidgetManager, int[] appWidgetIds, PinWidgetManager.PendingData pendingData) {
        // Without pending pin data, a new row gets skin 0, full opacity and text size 16.
        int skinId = pendingData != null ? pendingData.skinId : 0;
        float alpha = pendingData != null ? pendingData.alpha : 1f;
        int textSize = pendingData != null ? pendingData.textSize : 16;
        // A row is created only for a single id that has none yet. A batch update never inserts,
        // and ids without rows fall back to an unsaved default in updateWidget.
        if (appWidgetIds.length == 1 && CalendarWidgetDao.getInstance().getWidget(appWidgetIds[0]) == null) {
            Logger2.e("myout", "create calendar widget: " + appWidgetIds[0]);
            WidgetSkin widgetSkin = WidgetSkinRegistry.getSkinOrCleanDefault(skinId);
            // A -1 last date means nothing is saved, so the current time is used. Otherwise the
            // saved week date is used, the same one getWeekCalendar reads.
            long lastDate = NotePreferences.getInstance().getWidgetLastDate() == -1 ? System.currentTimeMillis() : NotePreferences.getInstance().getWidgetLastDate();
            CalendarWidgetDao.getInstance().insert(appWidgetIds[0], 0, lastDate, widgetSkin.getId(), alpha, textSize);
        }
        // Week data is fetched once and shared by every widget in this batch.
        CalendarWeekData weekData = CalendarWidgetUtils.getWeekData();
        int requestCode = createRequestCode();
        for (int widgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, widgetId, weekData, requestCode);
            // Base codes step by 20, so the offsets 0 to 4 one widget uses never reach the next
            // widget's range.
            requestCode += 20;
        }
    }

    @Override
    public void updateWidgetOptions(Context context, AppWidgetManager appWidgetManager, int widgetId, Bundle option) {
        CalendarWidget widget = CalendarWidgetDao.getInstance().getWidget(widgetId);
        // Only redraws ids that already have a stored row; unlike updateWidgets, it neither
        // inserts nor draws defaults.
        if (widget == null) {
            return;
        }
        CalendarWeekData weekData = CalendarWidgetUtils.getWeekData();
        int requestCode = createRequestCode();
        updateWidget(context, appWidgetManager, widgetId, weekData, requestCode);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent gives a null action and falls through to the base class.
        String action = intent != null ? intent.getAction() : null;
        if ("action.item.click".equals(action)) {
            final long noteId = intent.getLongExtra("key_note_id", 0);
            context.startActivity(WidgetIntents.createUnlockNoteIntent(context, noteId));
        } else if ("action.toggle.week".equals(action)) {
            // A missing extra counts as stepping to the next week.
            boolean isNext = intent.getBooleanExtra("key_toggle_operation", true);
            CalendarWidgetUtils.stepWeek(context, isNext);
        } else if ("action.select.day".equals(action)) {
            // A missing day index defaults to 0, which is passed to shiftWeekBy as is.
            int dayIndex = intent.getIntExtra("key_which_day_index", 0);
            CalendarWidgetUtils.shiftWeekBy(context, dayIndex);
        } else {
            super.onReceive(context, intent);
        }
    }

    protected void updateWidget(Context context, AppWidgetManager
            appWidgetManager, int appWidgetId, CalendarWeekData data, int requestCode) {

        CalendarWidget widget = CalendarWidgetDao.getInstance().getWidget(appWidgetId);
        // The default widget exists in memory only and is not inserted, so the id still has no row
        // afterwards.
        if (widget == null) {
            widget = CalendarWidgetHelper2.createDefaultCalendarWidget();
            widget.setWidgetId(appWidgetId);
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_calendar_week);
        int[] size = WidgetViews.getWidgetSize(context, appWidgetManager, appWidgetId);
        WidgetSkin skin = WidgetSkinRegistry.getSkinOrCleanDefault(widget.getWidgetSkin());
        // Alpha is a 0..1 float scaled to 0..255; 0.5 gives 127 because the cast truncates 127.5.
        int currentAlpha = (int) (widget.getWidgetAlpha() * 255);
        WidgetViews.setWidgetAlpha(views, widget.getWidgetAlpha());
        // Skin image layers go on first; applySkin then sets colors, text and click targets on the
        // same RemoteViews before it is pushed.
        WidgetViews.applyBackground(context, views, skin, currentAlpha, size);
        WidgetViews.applyBottomImages(context, views, skin, currentAlpha, size);
        WidgetViews.applyTopImage(context, views, skin, currentAlpha, size);
        WidgetViews.applyTitleBgCached(context, views, skin, currentAlpha, size);
        WidgetViews.applyOutline(context, views, skin, currentAlpha, size);
        WidgetViews.applyContentPadding(views, skin, size);
        applySkin(context, views, appWidgetId, data, skin, requestCode, appWidgetManager);

        try {
            // Errors from the system update are printed and swallowed, and the delayed list
            // refresh below is still posted.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Refresh the list shortly after the views have been applied
        MainHandler.getInstance().postDelayed(() -> {
            try {
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list_view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 30);
    }

    private void applySkin(Context context, RemoteViews views, int appWidgetId, CalendarWeekData data, WidgetSkin skin, int requestCode, AppWidgetManager appWidgetManager) {

        // A nonzero skin divider color wins. Otherwise a faint line with alpha 0x0D (13 of 255) is
        // used: white for near-white text, dark grey for any other text.
        int dividerColor = skin.getDividerColor() != 0 ? skin.getDividerColor() : (
                ColorUtil.isNearWhite(skin.getTextColor()) ? 0x0DFFFFFF : 0x0D313131);
        // Skins without a setting background fall back to one fixed drawable for both the add-note
        // and setting backgrounds.
        int settingBg = skin.getSettingBg() != null ? skin.getSettingBg().getResId() : R.drawable.ws_setting_bg_white_alpha_15;

        views.setTextColor(R.id.widget_title, skin.getTitleColor());
        // In right-to-left layouts the two arrow images are swapped so they point along the
        // reading direction. The click targets below still send false for previous and true for
        // next.
        if (WidgetViews.isRtlLayout()) {
            views.setImageViewResource(R.id.widget_previous, R.drawable.widget_next);
            views.setImageViewResource(R.id.widget_next, R.drawable.widget_previous);
        } else {
            views.setImageViewResource(R.id.widget_previous, R.drawable.widget_previous);
            views.setImageViewResource(R.id.widget_next, R.drawable.widget_next);
        }
        // Split the title color into an opaque tint and a separate image alpha
        int mask = skin.getTitleColor();
        // Example: title color 0x80FF0000 gives alpha 0x80 (128) and mask 0xFFFF0000. Because &
        // binds tighter than |, the RGB bits are kept and the alpha byte is forced to 0xFF.
        int alpha = (mask >> 24) & 0xFF;
        mask = mask & 0xFFFFFF | 0xFF000000;
        views.setInt(R.id.widget_previous, "setColorFilter", mask);
        views.setInt(R.id.widget_previous, "setImageAlpha", alpha);
        views.setInt(R.id.widget_next, "setColorFilter", mask);
        views.setInt(R.id.widget_next, "setImageAlpha", alpha);

        views.setImageViewResource(R.id.widget_add_note_bg, settingBg);
        views.setImageViewResource(R.id.widget_setting_bg, settingBg);
        views.setTextColor(R.id.widget_list_empty, skin.getTextColor());
        views.setInt(R.id.widget_divider, "setBackgroundColor", dividerColor);
        int textColor = skin.getTextColor();
        // All seven weekday header cells share the skin text color.
        views.setTextColor(R.id.widget_calendar_week_1, textColor);
        views.setTextColor(R.id.widget_calendar_week_2, textColor);
        views.setTextColor(R.id.widget_calendar_week_3, textColor);
        views.setTextColor(R.id.widget_calendar_week_4, textColor);
        views.setTextColor(R.id.widget_calendar_week_5, textColor);
        views.setTextColor(R.id.widget_calendar_week_6, textColor);
        views.setTextColor(R.id.widget_calendar_week_7, textColor);
        // Month title, weekday headers ordered from the first day of the week, then the day cells,
        // which carry their own select-day broadcasts.
        CalendarWidgetUtils.setTitleMonthName(context, views, data.getCurrentMonth());
        CalendarWidgetUtils.fillWeekdayHeaders(context, views, data.getFirstDayOfWeek());
        CalendarWidgetUtils.fillWeekViews(context, views, data, skin, appWidgetId, requestCode);

        views.setOnClickPendingIntent(R.id.widget_previous,
                getToggleWeekPendingIntent(context, false, requestCode));
        views.setOnClickPendingIntent(R.id.widget_next,
                getToggleWeekPendingIntent(context, true, requestCode));

        views.setOnClickPendingIntent(R.id.widget_add_note,
                getAddNotePendingIntent(context, data.getCurrentDate(), requestCode));

        views.setOnClickPendingIntent(R.id.widget_setting,
                getSettingPendingIntent(context, appWidgetId, requestCode, skin.getId()));

        // The adapter is keyed to this widget and the current date. The empty view shows when the
        // adapter yields no rows.
        views.setRemoteAdapter(R.id.widget_list_view,
                createCalendarServiceIntent(context, appWidgetId, data.getCurrentDate()));
        views.setPendingIntentTemplate(R.id.widget_list_view,
                getItemClickPendingIntent(context, requestCode));
        views.setEmptyView(R.id.widget_list_view,
                R.id.widget_list_empty);
    }

    /**
     * Offset +3 for next and +4 for previous keeps the two arrow broadcasts apart, since they
     * differ only in an extra that FLAG_UPDATE_CURRENT would otherwise overwrite.
     */
    private static PendingIntent getToggleWeekPendingIntent(Context context, boolean isNext, int requestCode) {
        final Intent intent = new Intent(context, CalendarWeekWidgetProvider.class);
        intent.setAction("action.toggle.week");
        intent.putExtra("key_toggle_operation", isNext);
        return IntentFlagHelper.getBroadcast(context, requestCode + (isNext ? 3 : 4),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
