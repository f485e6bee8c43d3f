/*
 * Lets the user choose a skin, background alpha and text size for the week calendar widget,
 * previews them live, and either requests pinning of a new widget or saves and redraws an existing
 * one. initViews creates the preview and controllers, then initData shows intent defaults at once
 * and passes a copy to startLoading. loadData adds the settings stored for an existing widget, and
 * onDataLoaded applies them through applySettings. Controller callbacks update currentData and the
 * preview, while onClick reads final values from the controllers.
 */
package net.calrorex.notes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import net.calrorex.notes.entity.CalendarWeekData;
import net.calrorex.notes.entity.CalendarWidget;
import net.calrorex.notes.entity.WidgetSkin;
import net.calrorex.notes.widget.CalendarWeekWidgetProvider;

import note.notepad.todo.notebook.R;

import app.event.AppUtils;
import app.widget.CalendarWidgetUtils;
import app.widget.skin.PinWidgetManager;
import app.widget.skin.WidgetSkinRegistry;
import app.notes.SkinRegistry;
import app.widget2.AlphaController;
import app.widget2.FontSizeController;
import app.widget2.WidgetTabController;
import app.widget2.CalendarWidgetHolder;
import app.core.CalendarWidgetHelper2;
import app.core.NotePreferences;
import app.core.WidgetUpdater;
import app.util2.ObjectStore;
import app.util2.StatusBarUtil;
import app.util2.ToastUtils;
import dao.CalendarWidgetDao;
import app.listener.WidgetSettingsListener;
import app.theme.Theme;

/**
 * 周历小部件设置页面
 */
public class WidgetSettingsCalendarWeekActivity extends WidgetSettingsBaseActivity implements View.OnClickListener, WidgetSettingsListener {
    /**
     * Same key string as the month activity; initData's instanceof check keeps only a
     * WeekSettingsData taken from ObjectStore.
     */
    private static final String KEY_DATA = "key_data_for_calendar";

    /**
     * Settings under edit; null until applySettings first runs, so onClick and the callbacks test
     * for it.
     */
    private WeekSettingsData currentData;

    /**
     * Built in initViews; applySettings writes to all four, and onClick reads skin, alpha and text
     * size from the last three.
     */
    private CalendarWidgetHolder previewController;
    private AlphaController alphaController;
    private FontSizeController textSizeController;
    private WidgetTabController skinController;

    /**
     * Receives forwarded requestDisallowInterceptTouchEvent calls.
     */
    private ViewGroup appBarLayout;
    private TextView saveButton;

    /**
     * Sets currentData, then resolves the stored skin id through
     * WidgetSkinRegistry.getSkinOrCleanDefault and feeds the skin, background alpha, text size and
     * week data to the preview and the same values to the controllers. The font size animates only
     * when fontSizeWithAnimation is true, which initData passes for fresh data and onDataLoaded
     * for loaded data.
     */
    private void applySettings(WeekSettingsData data, boolean fontSizeWithAnimation) {
        this.currentData = data;
        WidgetSkin skin = WidgetSkinRegistry.getSkinOrCleanDefault(data.getWidgetSkin());

        previewController.applySkin(skin);
        previewController.setBgAlpha(data.getWidgetAlpha());
        previewController.setTextSize(data.getWidgetTextSize());
        previewController.updateData(data.weekData);

        skinController.setSkin(skin, true);
        alphaController.setValue(data.getWidgetAlpha());
        textSizeController.setFontSize(data.getWidgetTextSize(), fontSizeWithAnimation);
        // Widget id 0 shows add and later triggers a pin request; a nonzero id shows save.
        saveButton.setText(data.getWidgetId() == 0 ? R.string.add : R.string.save);
    }

    /**
     * Starts in add mode with only a skin id, so key_widget_id is read as 0 by initData.
     */
    public static void start(Context context, int skinId) {
        Intent intent = new Intent(context, WidgetSettingsCalendarWeekActivity.class);
        intent.putExtra("key_skin_id", skinId);
        context.startActivity(intent);
    }

    /**
     * All controllers must exist before initData, because applySettings uses each one and the save
     * button.
     */
    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        View statusBarView = findViewById(R.id.status_bar_space);
        StatusBarUtil.fitStatusBarHeight(statusBarView);
        //工具栏
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        View saveLayout = toolbar.findViewById(R.id.title_layout);
        saveButton = saveLayout.findViewById(R.id.menu_save);
        saveButton.setOnClickListener(this);

        appBarLayout = rootView.findViewById(R.id.appBar_layout);

        //卡片
        previewController = new CalendarWidgetHolder(this, rootView);
        //透明度
        alphaController = new AlphaController(this, rootView);
        //文字大小
        textSizeController = new FontSizeController(this, rootView);
        textSizeController.setDefaultSize(16);
        //皮肤控制器
        skinController = new WidgetTabController(this, rootView, savedInstanceState, false);
        //初始化必须放在所有监听器被注册了之后
        Intent intent = getIntent();
        // An empty Intent stands in for a missing one, giving 0 for widget id and skin id.
        initData(intent == null ? new Intent() : intent, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_settings_calendar;
    }

    /**
     * Records and previews the background alpha; onClick takes the saved alpha from
     * alphaController.
     */
    @Override
    public void onAlphaChanged(float newAlpha) {
        if (currentData != null) {
            currentData.setWidgetAlpha(newAlpha);
        }
        if (previewController != null) {
            previewController.setBgAlpha(newAlpha);
        }
    }

    /**
     * Works on the copy from initData: for a nonzero id whose row CalendarWidgetDao finds, the
     * stored skin, alpha and text size replace the intent defaults.
     */
    @Override
    protected Object loadData(Object param) {
        if (param instanceof WeekSettingsData) {
            WeekSettingsData weekSettingsData = (WeekSettingsData) param;
            if (weekSettingsData.getWidgetId() != 0) {
                CalendarWidget widget = CalendarWidgetDao.getInstance().getWidget(weekSettingsData.getWidgetId());
                if (widget != null) {
                    weekSettingsData.setWidgetSkin(widget.getWidgetSkin());
                    weekSettingsData.setWidgetAlpha(widget.getWidgetAlpha());
                    weekSettingsData.setWidgetTextSize(widget.getWidgetTextSize());
                }
            }
            // A new object is returned and applied in onDataLoaded. Every controller is reset,
            // so edits made before loading finished give way to the loaded values.
            return new WeekSettingsData(weekSettingsData, CalendarWidgetUtils.getWeekDataNow(true));
        }
        // Other param types give null, skipped by onDataLoaded.
        return null;
    }

    /**
     * Replaces currentData with the loaded object and animates the font size.
     */
    @Override
    protected void onDataLoaded(Object param, Object result) {
        if (result instanceof WeekSettingsData) {
            WeekSettingsData data = (WeekSettingsData) result;
            applySettings(data, true);
        }
    }

    /**
     * Forwards theme changes to the skin tabs and font-size controller, if created yet.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (skinController != null) {
            skinController.onThemeChanged(theme);
        }
        if (textSizeController != null) {
            textSizeController.onThemeChanged(theme);
        }
    }

    /**
     * Saves the skin id in currentData, previews the skin and updates the tabs with false.
     */
    @Override
    public void onSkinSelected(WidgetSkin skin) {
        if (currentData != null) {
            currentData.setWidgetSkin(skin.getId());
        }
        if (previewController != null) {
            previewController.applySkin(skin);
        }
        if (skinController != null) {
            skinController.setSkin(skin, false);
        }
    }

    /**
     * Null before initViews; onClick replaces a null skin with a default.
     */
    @Override
    public WidgetSkin getSelectedSkin() {
        if (skinController != null) {
            return skinController.getSkin();
        }
        return null;
    }

    /**
     * Widget settings together with the preview's week data, stored and restored as one object.
     */
    private static class WeekSettingsData extends CalendarWidget {
        public CalendarWeekData weekData;

        public WeekSettingsData(CalendarWidget widget, CalendarWeekData weekData) {
            super(widget);
            this.weekData = weekData;
        }

        /**
         * Defaults come from CalendarWidgetHelper2 with week data fetched with false; loadData
         * fetches it again with true.
         */
        public static WeekSettingsData createDefault() {
            return new WeekSettingsData(
                    CalendarWidgetHelper2.createDefaultCalendarWidget(),
                    CalendarWidgetUtils.getWeekDataNow(false)
            );
        }
    }

    /**
     * Save handler; a missing skin becomes SkinRegistry.popularSkinDefault. A new widget needs
     * permission first, then its pending data is stored under key 4 and removed again if the pin
     * request fails, so put and remove must keep the same key.
     */
    @Override
    public void onClick(View view) {
        if (currentData == null) {
            return;
        }
        WidgetSkin skin = skinController.getSkin();
        if (skin == null) {
            skin = SkinRegistry.popularSkinDefault;
        }
        float alpha = alphaController.getValue();
        int textSize = textSizeController.getValue();
        int widgetId = currentData.getWidgetId();
        if (widgetId == 0) {
            //申请权限
            if (!checkAndPromptPermission()) {
                return;
            }
        }
        //保存自定义的设置
        PinWidgetManager.getInstance().putPendingDataWithTextSize(4, skin.getId(), alpha, textSize);
        if (widgetId == 0) {
            //向桌面发送添加Widget请求
            if (!requestPinWidget(this, CalendarWeekWidgetProvider.class)) {
                //请求失败
                ToastUtils.show(this, R.string.failed);
                //移除自定义样式
                PinWidgetManager.getInstance().removePendingData(4);
                return;
            }
            // The page stays open after a sent request; the receiver enabled here handles the
            // result.
            toggleAddSuccessReceiver(true);
        } else {
            //更新缓存
            long date = NotePreferences.getInstance().getWidgetLastDate();
            // Updates the stored row with the new values and the last date from NotePreferences,
            // broadcasts an update for only this widget id, then closes the page and logs the
            // save.
            CalendarWidgetDao.getInstance().updateWidget(widgetId, skin.getId(), date, alpha, textSize);
            //更新Widget
            WidgetUpdater.broadcastWidgetUpdate(this, new int[]{widgetId}, CalendarWeekWidgetProvider.class);
            //结束页面
            onBackPressed();
            //事件
            AppUtils.logWidgetSaved(this);
        }
    }

    /**
     * Tab controller detaches before base teardown.
     */
    @Override
    protected void onDestroy() {
        if (skinController != null) {
            skinController.detach();
        }
        super.onDestroy();
    }

    /**
     * A new intent restarts from its extras; null saved state drops the current edits.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            initData(intent, null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // currentData is kept in ObjectStore, not in outState; initData reads it back under
        // KEY_DATA.
        ObjectStore.put(KEY_DATA, currentData);
        if (skinController != null) {
            skinController.saveState(outState);
        }
    }

    /**
     * Keeps currentData and the preview in step with the chosen text size.
     */
    @Override
    public void onTextSizeChanged(int newSize) {
        if (currentData != null) {
            currentData.setWidgetTextSize(newSize);
        }
        if (previewController != null) {
            previewController.setTextSize(newSize);
        }
    }

    /**
     * No-op until initViews has set appBarLayout.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (appBarLayout != null) {
            appBarLayout.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * Fresh path: read widget and skin ids, show defaults, then load stored values on a copy.
     * Restore path: apply the parked object without animation, or rebuild as fresh when
     * ObjectStore returns no WeekSettingsData.
     */
    protected void initData(Intent intent, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            int widgetId = intent.getIntExtra("key_widget_id", 0);
            WeekSettingsData data = WeekSettingsData.createDefault();
            data.setWidgetId(widgetId);
            int skinId = intent.getIntExtra("key_skin_id", 0);
            data.setWidgetSkin(skinId);
            //首先更新UI
            applySettings(data, true);
            // The copy lets loadData change its settings without touching currentData until
            // onDataLoaded swaps in the result.
            startLoading(new WeekSettingsData(data, data.weekData));
        } else {
            Object fromObjectStore = ObjectStore.get(KEY_DATA, true);
            if (fromObjectStore instanceof WeekSettingsData) {
                WeekSettingsData data = (WeekSettingsData) fromObjectStore;
                applySettings(data, false);
            } else {
                //被回收的情况，需要重新初始化
                initData(intent, null);
            }
        }
    }
}
