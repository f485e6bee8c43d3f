package net.calrorex.notes.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.Bundle;

import thread.AppExecutors;

import app.widget.skin.PinWidgetManager;

/**
 * 所有小部件提供者的基类。
 * 提供通用的请求码生成、删除、更新及选项更新的框架。
 */
public abstract class BaseWidgetProvider extends AppWidgetProvider {
    /**
     * 根据实例的哈希值和当前时间生成一个基础请求码，
     * 用作通过此 provider 创建的 PendingIntent 的 requestCode 基准值。
     *
     * @return 一个整数请求码
     */
    protected int createRequestCode() {
        // The value differs for calls made in different milliseconds. Both the cast and the sum
        // wrap in int arithmetic, so the result can be negative.
        return hashCode() + (int) System.currentTimeMillis();
    }

    /**
     * 处理 widget 被删除的回调。
     * 建议在此方法中清理与 widget 相关的数据。
     *
     * @param context         应用上下文
     * @param appWidgetIds    被删除的 widget ID 数组
     */
    public void deleteWidgets(Context context, int[] appWidgetIds) {

    }

    /**
     * 处理 widget 更新的回调。
     * 子类应该实现具体的 UI 更新逻辑。
     *
     * @param context           应用上下文
     * @param appWidgetManager  AppWidgetManager 实例
     * @param appWidgetIds      需要更新的 widget ID 数组
     * @param pendingData       从 {@link PinWidgetManager} 获取的待处理数据（可能为 null）
     */
    public void updateWidgets(Context context,
                              AppWidgetManager appWidgetManager,
                              int[] appWidgetIds,
                              PinWidgetManager.PendingData pendingData) {

    }

    /**
     * 处理 widget 选项变更的回调。
     * 子类可以在该方法中更新特定 widget 的内容。
     *
     * @param context          应用上下文
     * @param appWidgetManager AppWidgetManager 实例
     * @param appWidgetId      变化的 widget ID
     * @param newOptions       widget 的新选项
     */
    public void updateWidgetOptions(Context context,
                                    AppWidgetManager appWidgetManager,
                                    int appWidgetId,
                                    Bundle newOptions) {

        // do nothing by default
    }

    /**
     * This takes a single id, so there is no array to check. The work runs on AppExecutors.io()
     * rather than in this callback.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // 交给线程池执行
        AppExecutors.io().execute(()
                -> updateWidgetOptions(context, appWidgetManager, appWidgetId, newOptions));
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Null or empty arrays stop here, so deleteWidgets always gets at least one id.
        if (appWidgetIds != null && appWidgetIds.length != 0) {
            AppExecutors.io().execute(() -> deleteWidgets(context, appWidgetIds));
        }
    }

    /**
     * 重写 AppWidgetProvider 中的 onUpdate 方法。
     * <p>
     * 处理小部件更新的逻辑。此方法根据提供的小部件ID数组更新小部件。
     *
     * @param context          应用程序上下文，用于访问其他组件和资源。
     * @param appWidgetManager 小部件管理器，用于管理小部件。
     * @param appWidgetIds     待更新的小部件ID列表。
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Same guard as onDeleted: updateWidgets always gets at least one id.
        if (appWidgetIds != null && appWidgetIds.length != 0) {
            PinWidgetManager.PendingData pendingData = null;
            // Pending data is only fetched for a single-id update. Batches always pass null.
            if (appWidgetIds.length == 1) {
                pendingData = PinWidgetManager.getInstance().takePendingData(getWidgetKind());
            }

            // A final copy is needed because pendingData is reassigned above, and a lambda can
            // only capture effectively final locals.
            final PinWidgetManager.PendingData finalPendingData = pendingData;
            AppExecutors.io().execute(() -> updateWidgets(context, appWidgetManager, appWidgetIds, finalPendingData));
        }
    }

    /**
     * 返回此 provider 所代表的小部件类别。
     * 用于获取对应的 pending data。
     *
     * @return 小部件类别常量
     */
    protected abstract int getWidgetKind();
}
