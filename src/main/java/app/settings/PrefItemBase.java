package app.settings;

import android.view.View;

import net.calrorex.notes.activity.base.BaseActivity;

/**
 * 偏好设置项基类
 * 每个 Pref 子类负责单个设置项的 UI 展示与交互逻辑
 */
public abstract class PrefItemBase {

    protected BaseActivity activity;

    /**
     * rootView is not kept here; each subclass looks up its own views in it during construction.
     */
    public PrefItemBase(BaseActivity activity, View rootView) {
        this.activity = activity;
    }

    /**
     * 设置视图启用/禁用状态，并同步透明度
     *
     * @param view    目标视图（null 时安全跳过）
     * @param enabled true 为启用（alpha=1.0），false 为禁用（alpha=0.3）
     */
    public static void setEnabledWithAlpha(View view, boolean enabled) {
        // A null view is skipped. Disabled items also drop to 0.3 opacity, so they look inactive
        // as well as ignoring taps.
        if (view != null) {
            view.setAlpha(enabled ? 1.0f : 0.3f);
            view.setEnabled(enabled);
        }
    }


    /**
     * 接收事件
     * 子类覆写以响应感兴趣的事件类型
     */
    public void onEvent(Object event) {
    }

    /**
     * 子类可覆写的空钩子方法
     */
    public void onReset() {
    }
}
