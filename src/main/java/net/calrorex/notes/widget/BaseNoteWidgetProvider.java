/*
 * Builds and refreshes the home-screen note widget, where each widget id maps to a NoteWidget
 * record holding one note id, a skin, an alpha and a text size. updateWidgets inserts that record
 * on a single-id update that has none yet, using pin data when present. It then calls
 * refreshWidget for each id. refreshWidget loads the record and note, paints the skin layers onto
 * a new RemoteViews, and lets applyNoteContent show either an add-note prompt or the note's date,
 * buttons and a list fed by ContentRemoteViewService. Every PendingIntent gets its request code at
 * a fixed offset from a per-widget base, so one widget's buttons don't overwrite each other's
 * intents under FLAG_UPDATE_CURRENT.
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

import dao.NoteDao;
import dao.NoteWidgetDao;

import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteWidget;
import net.calrorex.notes.entity.WidgetSkin;
import net.calrorex.notes.service.ContentRemoteViewService;

import note.notepad.todo.notebook.R;

import app.event.IntentFlagHelper;

import app.widget.WidgetViews;
import app.widget.skin.PinWidgetManager;
import app.widget.skin.WidgetSkinRegistry;

import app.util2.Logger2;
import app.common.PendingIntentFlags;

import app.core.WidgetUpdater;
import app.core.NoteUtils;

public abstract class BaseNoteWidgetProvider extends BaseWidgetProvider {
    @Override
    protected int getWidgetKind() {
        // onUpdate in BaseWidgetProvider passes this value to PinWidgetManager.takePendingData
        // when exactly one widget id is being updated.
        return 2;
    }

    /**
     * The subclass's type is stored in the widget record, selects the skin fallback and is passed
     * into every intent this class builds.
     */
    protected abstract int getWidgetType();

    /**
     * Used as the remote adapter intent for widget_list_view; it carries the widget id and type to
     * ContentRemoteViewService as extras.
     */
    public static Intent createRemoteViewsIntent(Context context, int widgetId, int widgetType) {
        // 作用：创建 一个 remote view intent，用于启动 ContentRemoteViewService

//        Intent = 一个 意图，一个描述“你要做什么”的对象，一个动作请求（Action），Activity 可以接收

//        都啥用（常见用法） = 1.启动页面（Activity）  2.启动服务（Service）  3.广播事件（BroadcastReceiver）  4.传递数据（通过 Extras）  5.发起系统功能（拍照、拨号、打开相册等）

        //创建意图
        Intent intent = new Intent(context, ContentRemoteViewService.class  /*启动 remote view 服务 */ );
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);// 附加数据： widget ID
        intent.putExtra("WIDGET_TYPE", widgetType);// 附加数据： widget 类型
        // Intent equality ignores extras, so without a data URI that embeds them, the intents of
        // two widgets would compare equal and the system could give both lists the same adapter.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));    // 设置 URI，用于区分不同 intent 实例
        return intent;
    }

    public static PendingIntent createSelectIntent(Context context, int requestCode) {
        //选择
        Intent select = WidgetUpdater.createNoteEditIntent(context);
        // Offset +4 from the widget's base code. The target intent is built from the context
        // alone, so it is identical for every widget, and only the request code keeps their
        // PendingIntents apart.
        return IntentFlagHelper.getActivity(context,requestCode + 4,select,PendingIntent.FLAG_UPDATE_CURRENT);

    }

    public static PendingIntent createNoteClickIntent(Context context, int widgetId, int widgetType, Note note, int requestCode) {


        Intent editIntent = WidgetUpdater.createWidgetNoteEditIntent(context, widgetId, widgetType, note);
        // Offset +1; each refresh rebuilds this with FLAG_UPDATE_CURRENT, so the current note's
        // extras replace earlier ones.
        return IntentFlagHelper.getActivity(context,requestCode+1,editIntent,PendingIntent.FLAG_UPDATE_CURRENT);

    }


    public static PendingIntent createAddNoteIntent(Context context, int widgetId, int widgetType, int requestCode) {
        Intent selectIntent = WidgetUpdater.createWidgetSelectIntent(context, widgetId, widgetType);

        // Offset +2; in the empty state, the add button and the title both use it.
        return IntentFlagHelper.getActivity(context,requestCode + 2,selectIntent,PendingIntent.FLAG_UPDATE_CURRENT);



    }

    public static PendingIntent createSettingIntent(Context context, int widgetId, int widgetType, int requestCode, int skinId, long noteId) {
        Intent settingsIntent = WidgetUpdater.createWidgetSettingsIntent(context, widgetId, widgetType, skinId, noteId);

        // Offset +3; passes the current skin id and note id together with the widget id and type.
        return IntentFlagHelper.getActivity(context,requestCode + 3,settingsIntent,PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent createItemTemplateIntent(Context context, int widgetId, int widgetType, Note note, int requestCode) {
        // Offset +0, the template for list rows; it wraps the same edit intent as
        // createNoteClickIntent but has its own request code, so the two PendingIntents stay
        // separate.
        return IntentFlagHelper.getActivity(context,requestCode,WidgetUpdater.createWidgetNoteEditIntent(context,widgetId,widgetType,note),PendingIntentFlags.withFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * BaseWidgetProvider.onDeleted calls this on the io executor only with a non-empty array, so
     * appWidgetIds[0] in the log always exists.
     */
    @Override
    public void deleteWidgets(Context context, int[] appWidgetIds) {
        Logger2.log("myout","delete note widget: "+appWidgetIds[0]);
        for (int widgetId : appWidgetIds) {
            NoteWidgetDao.getInstance().deleteByWidgetId(widgetId);
        }
    }

    @Override
    public void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds,
                              PinWidgetManager.PendingData pendingData) {
        // pendingData is non-null only when onUpdate received a single id and PinWidgetManager had
        // data for this kind; otherwise the defaults are note id 0, skin 0, full opacity and text
        // size 14.
        long noteId = pendingData != null ? pendingData.extraId : 0;
        int skinId = pendingData != null ? pendingData.skinId : 0;
        float alpha = pendingData != null ? pendingData.alpha : 1f;
        int textSize = pendingData != null ? pendingData.textSize : 14; // 默认文本大小
        // A record is inserted only for a lone id that has none yet; multi-id updates never create
        // records.
        if (appWidgetIds.length == 1) {
            if (NoteWidgetDao.getInstance().getWidget(appWidgetIds[0]) == null) {
                Logger2.log("myout","create note widget: "+appWidgetIds[0]+", noteId = "+noteId);
                // The stored skin id is taken from the resolved skin, not from the raw pendingData
                // value.
                WidgetSkin widgetSkin = WidgetSkinRegistry.getSkinOrTypeFallback(getWidgetType(), skinId);
                NoteWidgetDao.getInstance().insert(noteId,appWidgetIds[0], getWidgetType(), widgetSkin.getId(),alpha,textSize);
            }
        }

        // 生成请求码基础值，每个 widget 依次递增
        int baseRequestCode = createRequestCode();
        // With base B, widget i uses codes B+20i to B+20i+4, so the stride of 20 covers the five
        // offsets (+0 to +4) used here; int addition wraps silently on overflow.
        for (int id : appWidgetIds) {
            refreshWidget(context, appWidgetManager, id, baseRequestCode);
            baseRequestCode += 20; // 为下一个 widget 预留足够空间
        }
    }

    @Override
    public void updateWidgetOptions(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Option changes such as a resize redraw only widgets that already have a record, each
        // with a fresh base request code.
        if (NoteWidgetDao.getInstance().getWidget(appWidgetId) != null) {
            refreshWidget(context, appWidgetManager, appWidgetId, createRequestCode());
        }
    }

    protected void refreshWidget(Context context,
                                 AppWidgetManager appWidgetManager,
                                 int appWidgetId, int baseRequestCode) {
        // Without a record, a default widget of this type is built in memory and given the id but
        // not saved, and rendering uses its values.
        NoteWidget widget = NoteWidgetDao.getInstance().getWidget(appWidgetId);
        Note note = null;
        if (widget == null) {
            widget = WidgetUpdater.createNoteWidget(getWidgetType());
            widget.setWidgetId(appWidgetId);
        } else {
            // Only a stored record carries a note id to look up.
            note = NoteDao.getInstance().getNote(widget.getNoteId());

        }
        // A missing note, or one with a trash date, is replaced by the note from
        // NoteUtils.createAllNotesNote; applyNoteContent then branches on that note's id.
        if (note == null || note.getTrashDate() > 0) {
            note = NoteUtils.createAllNotesNote();
        }

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout_note);
        // The widget's current size is passed to each skin step below.
        int[] size = WidgetViews.getWidgetSize(context, appWidgetManager, appWidgetId);

        // Load widget skin
        WidgetSkin widgetSkin = WidgetSkinRegistry.getSkinOrTypeFallback(getWidgetType(), widget.getWidgetSkin());
        // Converts the stored float alpha (1f by default) to a channel value by truncation, e.g.
        // 0.5f × 255 = 127.5 → 127.
        int actualAlpha = (int) (widget.getWidgetAlpha() * 255); // 总体透明度通道
        WidgetViews.setWidgetAlpha(rv, widget.getWidgetAlpha());
        WidgetViews.applyBackground(context, rv, widgetSkin, actualAlpha, size);
        WidgetViews.applyBottomImages(context, rv, widgetSkin, actualAlpha, size);
        WidgetViews.applyTopImage(context, rv, widgetSkin, actualAlpha, size);
        WidgetViews.applyTitleBgCached(context, rv, widgetSkin, actualAlpha, size);
        WidgetViews.applyOutline(context, rv, widgetSkin, actualAlpha, size);
        WidgetViews.applyContentPadding(rv, widgetSkin, size);
        // Apply note content
        applyNoteContent(context, rv, appWidgetId, note, widgetSkin, baseRequestCode, appWidgetManager);

        // A failure from the widget service is printed and swallowed, so it does not propagate out
        // of the executor task.
        try {
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


/**
 * 为 widget 应用笔记相关的 UI 数据和事件绑定。
 *
 * <p>该方法根据传入的 Note 对象的 id 是否为 0 来决定显示 "添加笔记" 还是笔记内容。
 * <p>若 id 为 0，则显示添加按钮并绑定点击事件；否则设置标题（修改时间）、选择与设置按钮、锁定或列表视图，
 * 并为各控件绑定点击事件。</p>
 *
 * @param context Context 用于构建 Intent、PendingIntent 和访问资源
 * @param views   RemoteViews 要更新的小部件视图，所有控件的文本、颜色、可见性、点击事件在此方法内设置
 * @param widgetId 当前正在更新的小部件 ID，用于构建针对该 widget 的 PendingIntent
 * @param note    需要显示的 Note 对象
 * @param skin    WidgetSkin 实例，提供背景图、颜色等皮肤配置
 * @param baseRequestCode 用于生成 PendingIntent requestCode 的基准值
 * @param appWidgetManager AppWidgetManager 实例，用于通知列表视图的数据变化
 */
protected void applyNoteContent(Context context,
                                RemoteViews views,
                                int widgetId,
                                Note note,
                                WidgetSkin skin,
                                int baseRequestCode,
                                AppWidgetManager appWidgetManager) {

    // Skin setting background
    int skinBgResId = skin.getSettingBg() != null
            ? skin.getSettingBg().getResId()
            : R.drawable.ws_setting_bg_white_alpha_15;

    // Empty note: show "Add note" button + prompt, hide select / list / setting
    if (note.getId() == 0) {
        // In the empty state the title text is cleared, but the title stays clickable and opens
        // the same add-note intent as the add button.
        views.setTextViewText(R.id.widget_title, "");

        views.setViewVisibility(R.id.widget_add, View.VISIBLE);
        views.setTextColor(R.id.widget_add_message, skin.getTextColor());

        // Each toggled view is set in both branches, so the result does not depend on the layout's
        // default visibility.
        views.setViewVisibility(R.id.widget_select, View.GONE);
        views.setViewVisibility(R.id.widget_setting, View.GONE);
        views.setViewVisibility(R.id.widget_list_view, View.GONE);
        views.setViewVisibility(R.id.widget_lock, View.GONE);

        views.setOnClickPendingIntent(R.id.widget_add,   createAddNoteIntent(context, widgetId, getWidgetType(), baseRequestCode));
        // Same intent and request code (+2) as the line above, so both views share one
        // PendingIntent.
        views.setOnClickPendingIntent(R.id.widget_title, createAddNoteIntent(context, widgetId, getWidgetType(), baseRequestCode));
        return;
    }

    // Normal note: show title + select + setting, and content
    String timeText = WidgetViews.formatYear(note.getModifiedDate());
    // The header shows the note's modified date formatted by WidgetViews.formatYear.
    views.setTextViewText(R.id.widget_title, timeText);
    views.setTextColor(R.id.widget_title, skin.getTitleColor());

    views.setViewVisibility(R.id.widget_add,     View.GONE);
    views.setViewVisibility(R.id.widget_select,  View.VISIBLE);
    views.setViewVisibility(R.id.widget_setting, View.VISIBLE);

    // Apply skin background for select/setting icons
    views.setImageViewResource(R.id.widget_select_bg,  skinBgResId);
    // skinBgResId falls back to ws_setting_bg_white_alpha_15 when the skin defines no setting
    // background.
    views.setImageViewResource(R.id.widget_setting_bg, skinBgResId);

    views.setOnClickPendingIntent(
            R.id.widget_select,
            createSelectIntent(context, baseRequestCode));
    views.setOnClickPendingIntent(
            R.id.widget_setting,
            createSettingIntent(context, widgetId, getWidgetType(), baseRequestCode,skin.getId(), note.getId()));

    // Title and content use the same intent and request code (+1), so both resolve to one
    // PendingIntent.
    views.setOnClickPendingIntent(
            R.id.widget_title,
            createNoteClickIntent(context, widgetId, getWidgetType(), note, baseRequestCode));

    views.setOnClickPendingIntent(
            R.id.widget_content_layout,
            createNoteClickIntent(context, widgetId, getWidgetType(), note, baseRequestCode));

    // A positive lock date shows the lock view in place of the list, although the adapter and
    // template below are still bound.
    if (note.getLockDate() > 0) {
        views.setViewVisibility(R.id.widget_lock, View.VISIBLE);
        views.setViewVisibility(R.id.widget_list_view, View.GONE);
    } else {
        views.setViewVisibility(R.id.widget_lock, View.GONE);
        views.setViewVisibility(R.id.widget_list_view, View.VISIBLE);
    }
    views.setRemoteAdapter(
            R.id.widget_list_view,
            createRemoteViewsIntent(context, widgetId, getWidgetType()));
    // Rows of the list merge their fill-in intents into this template, which uses the base code
    // with no offset.
    views.setPendingIntentTemplate(
            R.id.widget_list_view,
            createItemTemplateIntent(context, widgetId, getWidgetType(), note, baseRequestCode));
    // Asks the list factory to reload; this runs inside applyNoteContent, before refreshWidget
    // calls updateAppWidget.
    appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.widget_list_view);
}
}
