/*
 * Builds the intents that list widgets use to open the main list, label picker, note editor and
 * widget settings, and sends update broadcasts to ListWidget instances. Every intent builder
 * finishes by passing its intent to IntentFlagHelper.applyFlags with both switches true. Label
 * changes go through notifyLabelChangedAndRemove. It looks up the widgets stored for that label,
 * optionally deletes their records, and then broadcasts an update to just those widget ids.
 */
package app.core;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.notes.SkinRegistry;
import app.event.IntentFlagHelper;

import dao.LabelWidgetDao;

import java.util.List;

import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.WidgetSelectLabelActivity;
import net.calrorex.notes.activity.WidgetSettingsLabelActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.LabelWidget;
import net.calrorex.notes.widget.ListWidget;

/**
 * 桌面小组件相关意图工具和刷新操作。
 */
public class WidgetIntents {

    /**
     * 刷新所有列表小组件。
     * @param context 上下文对象
     */
    public static void updateAllListWidgets(Context context) {
        // 创建组件名称
        ComponentName provider = new ComponentName(context, ListWidget.class);
        // The explicit component and package keep the update broadcast inside this app and
        // addressed to the ListWidget provider alone.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setComponent(provider);
        // 获取所有小组件ID
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(provider);
        // The ids cover every placed ListWidget instance; with none placed the array is empty.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        // 不发送给已停止的应用
        intent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 创建标签列表意图。
     * @param context 上下文对象
     * @param label 标签对象
     * @return 标签列表意图
     */
    public static Intent createLabelListIntent(Context context, Label label) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("android.intent.action_custom.widget_list");
        // Putting the label as an extra requires Label to be Parcelable or Serializable so it can
        // be carried to MainActivity.
        intent.putExtra("folder", label);
        IntentFlagHelper.applyFlags(intent, true, true);
        return intent;
    }

    /**
     * 创建选择标签意图。
     * @param context 上下文对象
     * @param widgetId 小组件ID
     * @return 选择标签意图
     */
    public static Intent createSelectLabelIntent(Context context, int widgetId) {
        Intent intent = new Intent(context, WidgetSelectLabelActivity.class);
        intent.putExtra("key_widget_id", widgetId);
        IntentFlagHelper.applyFlags(intent, true, true);
        return intent;
    }

    /**
     * 创建笔记编辑意图。
     * @param context 上下文对象
     * @param label 标签对象
     * @return 笔记编辑意图
     */
    public static Intent createNoteEditIntent(Context context, Label label) {
        Intent intent = NoteEditActivity.createNoteIntent(context, label, 1);
        IntentFlagHelper.applyFlags(intent, true, true);
        return intent;
    }

    /**
     * 创建解锁笔记意图。
     * @param context 上下文对象
     * @param noteId 笔记ID
     * @return 解锁笔记意图
     */
    public static Intent createUnlockNoteIntent(Context context, long noteId) {
        Intent intent = NoteEditActivity.editNoteIntent(context, noteId);
        // 如果需要解锁才能继续操作
        intent.putExtra("unlockIfNeed", true);
        IntentFlagHelper.applyFlags(intent, true, true);
        return intent;
    }

    /**
     * 创建小组件设置意图。
     * @param context 上下文对象
     * @param widgetId 小组件ID
     * @param skinId 皮肤ID
     * @param extraId 附加ID
     * @return 小组件设置意图
     */
    public static Intent createWidgetSettingsIntent(Context context, int widgetId, int skinId, long extraId) {
        // 进入标签设置页
        Intent intent = new Intent(context, WidgetSettingsLabelActivity.class);
        // The widget, skin and extra ids travel as extras, along with a flag marking that the
        // screen was opened from a widget.
        intent.putExtra("key_widget_id", widgetId);
        intent.putExtra("key_from_widget", true);
        intent.putExtra("key_skin_id", skinId);
        intent.putExtra("key_extra_id", extraId);
        IntentFlagHelper.applyFlags(intent, true, true);
        return intent;
    }


    /**
     * 创建默认的LabelWidget对象。
     * @return 默认的LabelWidget对象
     */
    public static LabelWidget createDefaultWidget() {
        LabelWidget widget = new LabelWidget();
        // A new widget record starts with the default popular skin, full opacity and text size 16.
        widget.setWidgetSkin(SkinRegistry.popularSkinDefault.getId());
        widget.setWidgetAlpha(1.0f);
        widget.setWidgetTextSize(16);
        return widget;
    }


    /**
     * 刷新标签对应的小组件。
     * @param context 上下文对象
     * @param labelId 标签ID
     * @param delete 是否删除对应的小组件记录
     */
    private static void refreshLabelWidgets(Context context, long labelId, boolean delete) {
        // Returning early on an empty list skips both the delete and the broadcast.
        List<LabelWidget> widgets = LabelWidgetDao.getInstance().getWidgetsByLabel(labelId);
        if (widgets.isEmpty()) {
            return;
        }
        // delete为true时，删除该标签对应的小组件记录
        if (delete) {
            // Records are deleted only after they were read, so their ids are still at hand for
            // the broadcast below even after the rows are gone.
            LabelWidgetDao.getInstance().deleteWidgetsByLabel(labelId);
        }
        WidgetUpdater.broadcastWidgetUpdate(context, toWidgetIds(widgets), ListWidget.class);
    }


    /**
     * 将小组件列表转换为小组件ID数组。
     * @param widgets 小组件列表
     * @return 小组件ID数组
     */
    private static int[] toWidgetIds(List<LabelWidget> widgets) {
        // Copies each record's widget id in list order; an empty list gives null, though
        // refreshLabelWidgets never calls this with one.
        if (!widgets.isEmpty()) {
            int[] ids = new int[widgets.size()];
            for (int i = 0; i < widgets.size(); i++) {
                ids[i] = widgets.get(i).getWidgetId();
            }
            return ids;
        }
        return null;
    }


    /**
     * 通知标签变化（不删除小组件记录）。
     * @param context 上下文对象
     * @param label 标签对象
     */
    public static void notifyLabelChanged(Context context, Label label) {
        // Refreshes the label's widgets while keeping their stored records.
        notifyLabelChangedAndRemove(context, label, false);
    }

    /**
     * 通知标签变化并可选择删除对应的小组件记录。
     * @param context 上下文对象
     * @param label 标签对象
     * @param delete 是否删除对应的小组件记录
     */
    public static void notifyLabelChangedAndRemove(Context context, Label label, boolean delete) {
        refreshLabelWidgets(context, label.getId(), delete);
    }
}
