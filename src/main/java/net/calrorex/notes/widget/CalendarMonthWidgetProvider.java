/*
 * Drives the month-calendar widget, where each widget id has a CalendarWidget record holding skin,
 * alpha and text size. Each refresh draws the month title, weekday headers, day grid, navigation
 * arrows, add and settings buttons, and a list of notes for the current date fed by
 * CalendarNoteRemoteViewService. updateWidgets inserts a record on a single-id update that has
 * none yet. It computes one CalendarMonthData for the whole batch and calls refreshWidget per id,
 * which paints the skin layers, binds content through applyMonthContent, pushes the views and
 * requests a list reload 30 ms later. Arrow, day-cell and list-row taps return as broadcasts to
 * onReceive, which passes them to CalendarWidgetUtils or opens a note.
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

import java.util.Arrays;

import dao.CalendarWidgetDao;

import net.calrorex.notes.entity.CalendarMonthData;
import net.calrorex.notes.entity.CalendarWidget;
import net.calrorex.notes.entity.WidgetSkin;
import net.calrorex.notes.service.CalendarNoteRemoteViewService;

import note.notepad.todo.notebook.R;

import app.event.IntentFlagHelper;

import app.widget.skin.WidgetSkinRegistry;
import app.widget.skin.PinWidgetManager;

import app.util2.ColorUtil;
import app.util2.Logger2;
import app.thread2.MainHandler;
import app.common.PendingIntentFlags;

import app.core.NotePreferences;
import app.core.CalendarWidgetHelper;
import app.core.WidgetIntents;

/**
 * Calendar 月份小部件提供者，负责处理小部件的月份显示、日期点击、导航等功能。
 * 支持显示当前月份的日历网格，并允许用户在多个月份之间前后导航。
 */
public class CalendarMonthWidgetProvider extends BaseWidgetProvider {


    /**
     * 创建用于启动 {@code CalendarNoteRemoteViewService} 的 Intent，
     * 为列表视图提供指定日期的数据。
     *
     * @param context  应用上下文，用于构建 Intent
     * @param widgetId 小部件 ID
     * @param date     要显示的日期（时间戳）
     * @return 配置好的 Intent
     */
    public static Intent createListIntent(Context context, int widgetId, long date) {
        // Adapter intent for widget_list_view; the widget id, date and calendar type travel as
        // extras.
        Intent intent = new Intent(context, CalendarNoteRemoteViewService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        intent.putExtra("key_current_date", date);
        // The value 1 matches the type that insert and getWidgetsByType use for this provider's
        // records.
        intent.putExtra("key_current_calendar_type", 1);
        // Extras don't count in Intent equality; embedding them in the data URI makes intents for
        // different widgets or dates distinct, so a changed date gives a new adapter intent
        // instead of a reused one.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return intent;
    }

    /**
     * 创建添加笔记的 PendingIntent，用户点击小部件的“添加”按钮时触发。
     *
     * @param context     应用上下文
     * @param date        要为其添加笔记的日期（时间戳）
     * @param baseReqCode 基础请求码，用于生成 PendingIntent 的请求码
     * @return 配置好的 PendingIntent
     */
    public static PendingIntent createAddNoteIntent(Context context, long date, int baseReqCode) {

        // Built from the date alone; no widget id is included.
        Intent intent = CalendarWidgetHelper.createNoteIntent(context, date);

        // Offset +1 from the widget's base code.
        return IntentFlagHelper.getActivity(context,baseReqCode + 1,intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 创建设置按钮的 PendingIntent，用于启动小部件设置页面。
     *
     * @param context     应用上下文
     * @param widgetId    小部件 ID
     * @param baseReqCode 基础请求码
     * @param skinId      当前设置的皮肤 ID
     * @return 配置好的 PendingIntent
     */
    public static PendingIntent createSettingIntent(Context context, int widgetId, int baseReqCode, int skinId) {
        // Carries the widget id and current skin id; offset +2.
        Intent intent = CalendarWidgetHelper.createSettingsIntent(context, widgetId, skinId);


        return IntentFlagHelper.getActivity(context,baseReqCode + 2,intent,PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * 创建日期选择 PendingIntent，当用户点击某个日期单元格时触发。
     * 该 Intent 指向当前 Provider，并通过 action 与 extra 标识用户选择的日期索引。
     *
     * @param context     应用上下文
     * @param widgetId    小部件 ID
     * @param which       日期在日历网格中的索引，用于计算选中的实际日期
     * @param requestCode 未使用
     * @return PendingIntent，用于处理日期点击事件
     */
    public static PendingIntent createDaySelectIntent(Context context, int widgetId, int which, int requestCode) {
        // The broadcast targets this provider and carries only the grid index, which onReceive
        // passes to CalendarWidgetUtils.shiftMonthBy.
        Intent intent = new Intent(context, CalendarMonthWidgetProvider.class);
        intent.setAction("action.select.month.day");
        intent.putExtra("key_which_day_index", which);


        // The request code ignores the base code and is widgetId × 100 + which, e.g. widget 7,
        // cell 12 → 712, so each cell of each widget keeps its own PendingIntent and index extra
        // under FLAG_UPDATE_CURRENT.
        return IntentFlagHelper.getBroadcast(context,widgetId * 100 + which,intent,PendingIntent.FLAG_UPDATE_CURRENT);

    }


    /**
     * 创建列表项点击的广播 PendingIntent，由本 Provider 接收并打开对应笔记。
     *
     * @param context     应用上下文
     * @param baseReqCode 请求码
     * @return 配置好的 PendingIntent
     */
    public static PendingIntent createItemClickIntent(Context context, int baseReqCode) {
        // The template sets no note id, yet onReceive reads key_note_id, so the id must arrive in
        // each row's fill-in intent.
        Intent intent = new Intent(context, CalendarMonthWidgetProvider.class);
        intent.setAction("action.item.click");
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the app even while it is in the
        // stopped state.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        // Uses the base code with no offset and calls PendingIntent.getBroadcast directly instead
        // of IntentFlagHelper.
        return PendingIntent.getBroadcast(context, baseReqCode, intent, PendingIntentFlags.withFlags(PendingIntent.FLAG_UPDATE_CURRENT));


    }

    /**
     * 创建月份导航切换的 PendingIntent（上一月/下一月）。
     *
     * @param context     应用上下文
     * @param forward     true 表示下一月，false 表示上一月
     * @param baseReqCode 基础请求码
     * @return PendingIntent，用于处理月份切换点击
     */
    private static PendingIntent createToggleIntent(Context context, boolean forward, int baseReqCode) {
        Intent intent = new Intent(context, CalendarMonthWidgetProvider.class);
        intent.setAction("action.toggle.month");
        intent.putExtra("key_toggle_operation", forward);

        // Forward (next) uses +3 and backward (previous) uses +4, so the two arrows keep separate
        // PendingIntents with different extras.
        return IntentFlagHelper.getBroadcast(context,baseReqCode + (forward ? 3 : 4),intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * 将月份内容绑定到 RemoteViews 中，包括标题、星期表头、日期网格、按钮、列表、空状态以及皮肤颜色。
     *
     * @param context          应用上下文
     * @param views            RemoteViews（小部件视图）
     * @param widgetId         小部件 ID
     * @param monthData        月份模型，包含当前月份的日期等信息
     * @param skin             当前皮肤，用于获取颜色配置
     * @param requestCode      请求码基础值，用于生成 PendingIntent
     * @param appWidgetManager 小部件管理器
     */
    private void applyMonthContent(Context context,
                                   RemoteViews views,
                                   int widgetId,
                                   CalendarMonthData monthData,
                                   WidgetSkin skin,
                                   int requestCode,
                                   AppWidgetManager appWidgetManager) {

        // A divider color of 0 counts as unset; a faint translucent light or dark tint is then
        // picked by whether the text color is near white.
        int dividerColor = skin.getDividerColor() != 0
                ? skin.getDividerColor()
                : (ColorUtil.isNearWhite(skin.getTextColor()) ? 0x0DFFFFFF : 0x0D313131);
        int skinBgResId = skin.getSettingBg() != null
                ? skin.getSettingBg().getResId()
                : R.drawable.ws_setting_bg_white_alpha_15;

        views.setTextColor(R.id.widget_title, skin.getTitleColor());
        // In right-to-left layouts the arrow images are swapped, but the click intents stay bound
        // by view id, so widget_previous still steps backward.
        if (WidgetViews.isRtlLayout()) {
            views.setImageViewResource(R.id.widget_previous, R.drawable.widget_next);
            views.setImageViewResource(R.id.widget_next, R.drawable.widget_previous);
        } else {
            views.setImageViewResource(R.id.widget_previous, R.drawable.widget_previous);
            views.setImageViewResource(R.id.widget_next, R.drawable.widget_next);
        }
        int titleColor = skin.getTitleColor();
        // Splits the ARGB title color: 0x80FFFFFF gives alpha 0x80 (128) and filter 0xFFFFFFFF, so
        // the arrows are tinted with the opaque color and the transparency is applied once through
        // setImageAlpha.
        int alpha = (titleColor >> 24) & 0xFF;
        int rgb = titleColor & 0x00FFFFFF;
        int fullyOpaque = 0xFF000000 | rgb;
        views.setInt(R.id.widget_previous, "setColorFilter", fullyOpaque);
        views.setInt(R.id.widget_previous, "setImageAlpha", alpha);
        views.setInt(R.id.widget_next, "setColorFilter", fullyOpaque);
        views.setInt(R.id.widget_next, "setImageAlpha", alpha);

        // Apply skin background for add note / setting icons
        views.setImageViewResource(R.id.widget_add_note_bg, skinBgResId);
        views.setImageViewResource(R.id.widget_setting_bg, skinBgResId);

        // empty list message display
        views.setTextColor(R.id.widget_list_empty, skin.getTextColor());

        // divider
        views.setInt(R.id.widget_divider, "setBackgroundColor", dividerColor);

        // All seven weekday header cells use the skin's text color, not the title color.
        int dayTextColor = skin.getTextColor();
        views.setTextColor(R.id.widget_calendar_week_1, dayTextColor);
        views.setTextColor(R.id.widget_calendar_week_2, dayTextColor);
        views.setTextColor(R.id.widget_calendar_week_3, dayTextColor);
        views.setTextColor(R.id.widget_calendar_week_4, dayTextColor);
        views.setTextColor(R.id.widget_calendar_week_5, dayTextColor);
        views.setTextColor(R.id.widget_calendar_week_6, dayTextColor);
        views.setTextColor(R.id.widget_calendar_week_7, dayTextColor);
        // CalendarWidgetUtils fills the title, headers and grid; the grid call also receives the
        // widget id and request base.
        CalendarWidgetUtils.setTitleMonth(context, views, monthData.getCurrentMonth(), monthData.getCurrentYear());
        CalendarWidgetUtils.fillWeekdayHeaders(context, views, monthData.getFirstDayOfWeek());
        CalendarWidgetUtils.fillMonthViews(context, views, monthData, skin, widgetId, requestCode);

        // previous uses createToggleIntent(false) at +4, and next uses createToggleIntent(true) at
        // +3.
        views.setOnClickPendingIntent(R.id.widget_previous, createToggleIntent(context, false, requestCode));
        views.setOnClickPendingIntent(R.id.widget_next, createToggleIntent(context, true, requestCode));

        // New notes target the month data's current date, the same date the list below shows.
        views.setOnClickPendingIntent(R.id.widget_add_note, createAddNoteIntent(context, monthData.getCurrentDate(), requestCode));
        views.setOnClickPendingIntent(R.id.widget_setting, createSettingIntent(context, widgetId, requestCode, skin.getId()));

        views.setRemoteAdapter(R.id.widget_list_view, createListIntent(context, widgetId, monthData.getCurrentDate()));
        // Every list row shares this template at base code +0.
        views.setPendingIntentTemplate(R.id.widget_list_view, createItemClickIntent(context, requestCode));
        // widget_list_empty, colored above, is shown when the adapter reports no rows.
        views.setEmptyView(R.id.widget_list_view, R.id.widget_list_empty);
    }

    /**
     * 返回此 Provider 对应的小部件类别，用于获取特定于此提供者的待处理数据。
     *
     * @return 小部件类别 ID
     */
    @Override
    protected int getWidgetKind() {
        // onUpdate passes this value to PinWidgetManager.takePendingData when a single widget id
        // is updated.
        return 5;
    }


    /**
     * 在 onDeleted 回调后执行，删除指定小部件的记录；
     * 若已不存在月份日历小部件，则重置记录的月份日期。
     *
     * @param context      应用上下文
     * @param appWidgetIds 被删除的小部件 ID 列表
     */
    @Override
    public void deleteWidgets(Context context, int[] appWidgetIds) {
        // Runs on the io executor with a non-empty array, as BaseWidgetProvider.onDeleted guards.
        Logger2.log("myout","delete calendar month widget: "+ Arrays.toString(appWidgetIds));
        for (int widgetId : appWidgetIds) {
            CalendarWidgetDao.getInstance().deleteByWidgetId(widgetId);
        }
        // Once no type-1 records remain, the stored month date is reset to -1, which updateWidgets
        // reads as "start from the current time" for the next new widget.
        if (CollectionUtils.isEmpty(CalendarWidgetDao.getInstance().getWidgetsByType(1))) {
            NotePreferences.getInstance().setWidgetLastMonthDate(-1);
        }
    }

    /**
     * 在 onUpdate 回调后执行，用于更新指定的小部件。
     * 该方法通过给定的RemoteViews更新指定的小部件列表，确保每个小部件都显示最新的月份数据。
     *
     * @param context          应用上下文，用于访问系统服务和资源
     * @param appWidgetManager 用于更新小部件视图的管理器
     * @param appWidgetIds     待更新的小部件ID列表
     * @param pendingData      待处理数据（可能为 null）
     */
    @Override
    public void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds,
                              PinWidgetManager.PendingData pendingData) {
        // Defaults when no pin data was taken: skin 0, full opacity, text size 16.
        int skinId = pendingData != null ? pendingData.skinId : 0;
        float alpha = pendingData != null ? pendingData.alpha : 1.0f;
        int textSize = pendingData != null ? pendingData.textSize : 16;
        if (appWidgetIds.length == 1) {
            if (CalendarWidgetDao.getInstance().getWidget(appWidgetIds[0]) == null) {
                // Resolved through getSkinOrUniverseDefault; the stored id comes from the resolved
                // skin.
                WidgetSkin skin = WidgetSkinRegistry.getSkinOrUniverseDefault(skinId);
                // -1 means no saved month date, so the new record starts at the current time;
                // otherwise it reuses the saved date.
                long date = NotePreferences.getInstance().getWidgetLastMonthDate() == -1
                        ? System.currentTimeMillis()
                        : NotePreferences.getInstance().getWidgetLastMonthDate();
                CalendarWidgetDao.getInstance().insert(appWidgetIds[0], 1, date, skin.getId(), alpha, textSize);
            }
        }

        // Month data is computed once and shared by every id in this batch.
        CalendarMonthData monthData = CalendarWidgetUtils.getMonthData();
        int baseRequestCode = createRequestCode();
        for (int id : appWidgetIds) {
            refreshWidget(context, appWidgetManager, id, monthData, baseRequestCode);
            // With base B, widget i uses codes B+20i to B+20i+4; day cells use their own widgetId
            // × 100 scheme instead.
            baseRequestCode += 20; // 预留足够的请求码空间
        }
    }

    @Override
    public void updateWidgetOptions(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Only widgets with a record are redrawn on option changes, with fresh month data and a
        // fresh base code.
        if (CalendarWidgetDao.getInstance().getWidget(appWidgetId) != null) {
            refreshWidget(context, appWidgetManager, appWidgetId, CalendarWidgetUtils.getMonthData(), createRequestCode());
        }
    }

    /**
     * 处理小部件的各种操作（如点击日期、切换月份等）。
     * 根据不同的操作类型执行相应的动作。
     *
     * @param context 应用上下文，用于访问系统服务和资源
     * @param intent  包含操作类型和相关数据的意图
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent gives a null action, which matches none of the custom actions and falls
        // through to super.
        String action = intent != null ? intent.getAction() : null;
        if ("action.item.click".equals(action)) {
            // Opens the note whose id came from the tapped row's fill-in; a missing id defaults to
            // 0.
            context.startActivity(WidgetIntents.createUnlockNoteIntent(context, intent.getLongExtra("key_note_id", 0)));
        } else if ("action.toggle.month".equals(action)) {
            // A missing operation extra defaults to true, i.e. forward.
            CalendarWidgetUtils.stepMonth(context, intent.getBooleanExtra("key_toggle_operation", true));
        } else if ("action.select.month.day".equals(action)) {
            // A missing index defaults to 0.
            CalendarWidgetUtils.shiftMonthBy(context, intent.getIntExtra("key_which_day_index", 0));
        } else {
            // AppWidgetProvider dispatches standard widget broadcasts to onUpdate, onDeleted and
            // onAppWidgetOptionsChanged.
            super.onReceive(context, intent);
        }
    }

    /**
     * 刷新指定的月份小部件，使用提供的日历数据和参数。
     *
     * @param context          应用上下文，用于访问系统服务和资源
     * @param appWidgetManager 用于更新小部件视图的管理器
     * @param appWidgetId      待更新的小部件ID
     * @param monthData        包含月份信息的数据对象
     * @param baseRequestCode  基础请求码，用于生成 PendingIntent 的请求码
     */
    protected void refreshWidget(Context context,
                                 AppWidgetManager appWidgetManager,
                                 int appWidgetId,
                                 CalendarMonthData monthData,
                                 int baseRequestCode) {

        CalendarWidget widget = CalendarWidgetDao.getInstance().getWidget(appWidgetId);
        // Without a record, a default widget is built in memory with this id but not saved.
        if (widget == null) {
            widget = CalendarWidgetHelper.createDefaultWidget();
            widget.setWidgetId(appWidgetId);
        }

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout_calendar_month);
        int[] size = WidgetViews.getWidgetSize(context, appWidgetManager, appWidgetId);

        // Load widget skin
        WidgetSkin widgetSkin = WidgetSkinRegistry.getSkinOrUniverseDefault(widget.getWidgetSkin());
        // Converts the float alpha to a channel value by truncation, e.g. 0.8f × 255 = 204.
        int actualAlpha = (int) (widget.getWidgetAlpha() * 255); // 总体透明度通道
        WidgetViews.setWidgetAlpha(rv, widget.getWidgetAlpha());
        WidgetViews.applyBackground(context, rv, widgetSkin, actualAlpha, size);
        WidgetViews.applyBottomImages(context, rv, widgetSkin, actualAlpha, size);
        WidgetViews.applyTopImage(context, rv, widgetSkin, actualAlpha, size);
        WidgetViews.applyTitleBgCached(context, rv, widgetSkin, actualAlpha, size);
        WidgetViews.applyOutline(context, rv, widgetSkin, actualAlpha, size);
        WidgetViews.applyContentPadding(rv, widgetSkin, size);

        // Content is bound after the skin layers and before the views are pushed.
        applyMonthContent(context, rv, appWidgetId, monthData, widgetSkin, baseRequestCode, appWidgetManager);
        try {
            // A failure from the widget service is printed and swallowed.
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 延迟 30ms 通知列表数据刷新
        MainHandler.getInstance().postDelayed(() -> {
            try {
                // Posted to the main handler, so the list reload is requested after
                // updateAppWidget has been called; exceptions here are also printed and swallowed.
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list_view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 30);
    }

}
