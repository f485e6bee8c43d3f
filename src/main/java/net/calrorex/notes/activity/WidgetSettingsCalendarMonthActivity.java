/*
 * Lets the user choose a skin, background alpha and text size for the month calendar widget, shows
 * each choice in a live preview, and then either asks the launcher to pin a new widget or saves
 * and redraws an existing one. initViews builds the preview and the three controllers, then calls
 * initData. initData shows defaults taken from the intent at once and hands a copy to
 * startLoading. loadData adds the stored settings of an existing widget, and onDataLoaded applies
 * them through applySettings. The controller callbacks keep currentData and the preview in step,
 * and onClick reads the final values back from the controllers.
 */
package net.calrorex.notes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import net.calrorex.notes.entity.CalendarMonthData;
import net.calrorex.notes.entity.CalendarWidget;
import net.calrorex.notes.entity.WidgetSkin;
import net.calrorex.notes.widget.CalendarMonthWidgetProvider;

import note.notepad.todo.notebook.R;

import app.event.AppUtils;
import app.widget.CalendarWidgetUtils;
import app.widget.skin.PinWidgetManager;
import app.widget.skin.WidgetSkinRegistry;
import app.notes.SkinRegistry;
import app.widget2.AlphaController;
import app.widget2.FontSizeController;
import app.widget2.WidgetTabController;
import app.widget2.CalendarWidgetView;
import app.core.CalendarWidgetHelper;
import app.core.NotePreferences;
import app.core.WidgetUpdater;
import app.util2.ObjectStore;
import app.util2.StatusBarUtil;
import app.util2.ToastUtils;
import dao.CalendarWidgetDao;
import app.listener.WidgetSettingsListener;
import app.theme.Theme;

/**
 * 月历小部件设置页面
 */
public class WidgetSettingsCalendarMonthActivity extends WidgetSettingsBaseActivity implements View.OnClickListener, WidgetSettingsListener {
    /**
     * ObjectStore key under which onSaveInstanceState parks currentData and initData takes it back
     * after recreation; the week activity uses the same string, so initData's instanceof check is
     * what tells the two kinds of object apart.
     */
    private static final String KEY_DATA = "key_data_for_calendar";

    /**
     * Settings being edited; null until the first applySettings, which is why onClick and each
     * controller callback check it first.
     */
    private MonthSettingsData currentData;

    /**
     * Controllers created in initViews; applySettings writes to all of them, while onClick reads
     * alpha, text size and skin from the last three rather than from currentData.
     */
    private CalendarWidgetView previewController;
    private AlphaController alphaController;
    private FontSizeController textSizeController;
    private WidgetTabController skinController;

    /**
     * Target of requestDisallowInterceptTouchEvent, found in initViews.
     */
    private ViewGroup appBarLayout;
    private TextView saveButton;

    /**
     * Makes data current and pushes it into both the preview and the input controllers, so that
     * after a call the screen matches currentData. The stored skin id is first resolved to a
     * WidgetSkin through WidgetSkinRegistry, because the preview and the tab controller take the
     * skin object, not its id. fontSizeWithAnimation is true for fresh or loaded data and false
     * when restoring after recreation.
     */
    private void applySettings(MonthSettingsData data, boolean fontSizeWithAnimation) {
        this.currentData = data;
        WidgetSkin skin = WidgetSkinRegistry.getSkinOrUniverseDefault(data.getWidgetSkin());

        previewController.applySkin(skin);
        previewController.setAlpha(data.getWidgetAlpha());
        previewController.setTextSize(data.getWidgetTextSize());
        previewController.setMonthData(data.monthData);

        skinController.setSkin(skin, true);
        alphaController.setValue(data.getWidgetAlpha());
        textSizeController.setFontSize(data.getWidgetTextSize(), fontSizeWithAnimation);
        // A widget id of 0 means no placed widget yet, so the button reads add and onClick takes
        // the pin path; any other id reads save and updates that widget.
        saveButton.setText(data.getWidgetId() == 0 ? R.string.add : R.string.save);
    }

    /**
     * Opens the page in add mode: only key_skin_id is set, so for start(context, 7) initData reads
     * widget id 0 and skin 7.
     */
    public static void start(Context context, int skinId) {
        Intent intent = new Intent(context, WidgetSettingsCalendarMonthActivity.class);
        intent.putExtra("key_skin_id", skinId);
        context.startActivity(intent);
    }

    /**
     * Every controller is created before initData runs, since applySettings, called from it,
     * dereferences each of them and the save button.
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
        previewController = new CalendarWidgetView(this, rootView);
        //透明度
        alphaController = new AlphaController(this, rootView);
        //文字大小
        textSizeController = new FontSizeController(this, rootView);
        textSizeController.setDefaultSize(16);
        //皮肤控制器
        skinController = new WidgetTabController(this, rootView, savedInstanceState, false);
        //初始化必须放在所有监听器被注册了之后
        Intent intent = getIntent();
        // A missing intent is replaced by an empty one so getIntExtra in initData returns the 0
        // defaults for both widget and skin id.
        initData(intent == null ? new Intent() : intent, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_settings_calendar_month;
    }

    /**
     * Stores and previews the new alpha; onClick later reads the saved value from alphaController
     * itself.
     */
    @Override
    public void onAlphaChanged(float newAlpha) {
        if (currentData != null) {
            currentData.setWidgetAlpha(newAlpha);
        }
        if (previewController != null) {
            previewController.setAlpha(newAlpha);
        }
    }

    /**
     * Receives the copy made in initData and, for a nonzero widget id with a stored row,
     * overwrites its skin, alpha and text size from CalendarWidgetDao; with id 0 or no row the
     * intent defaults stay.
     */
    @Override
    protected Object loadData(Object param) {
        if (param instanceof MonthSettingsData) {
            MonthSettingsData monthSettingsData = (MonthSettingsData) param;
            if (monthSettingsData.getWidgetId() != 0) {
                CalendarWidget widget = CalendarWidgetDao.getInstance().getWidget(monthSettingsData.getWidgetId());
                if (widget != null) {
                    monthSettingsData.setWidgetSkin(widget.getWidgetSkin());
                    monthSettingsData.setWidgetAlpha(widget.getWidgetAlpha());
                    monthSettingsData.setWidgetTextSize(widget.getWidgetTextSize());
                }
            }
            // A new object is returned and applied in onDataLoaded. That reapplies every
            // controller, so any edits made before loading finished are replaced by the loaded
            // values.
            return new MonthSettingsData(monthSettingsData, CalendarWidgetUtils.getMonthDataNow(true));
        }
        // Any other param gives null, which onDataLoaded's instanceof check ignores.
        return null;
    }

    /**
     * The loaded object replaces currentData, and the font size is set with animation.
     */
    @Override
    protected void onDataLoaded(Object param, Object result) {
        if (result instanceof MonthSettingsData) {
            MonthSettingsData data = (MonthSettingsData) result;
            applySettings(data, true);
        }
    }

    /**
     * Passes the theme on to the skin tabs and font-size controller; the null checks allow a theme
     * change before initViews has created them.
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
     * Stores the chosen skin's id and shows it in the preview, then tells the tab controller with
     * false instead of the true used in applySettings.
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
     * Returns null before the tab controller exists; onClick then uses a default skin.
     */
    @Override
    public WidgetSkin getSelectedSkin() {
        if (skinController != null) {
            return skinController.getSkin();
        }
        return null;
    }

    /**
     * Widget settings plus the month data for the preview, so one object carries all that
     * applySettings needs and can be parked whole in ObjectStore.
     */
    private static class MonthSettingsData extends CalendarWidget {
        public CalendarMonthData monthData;

        public MonthSettingsData(CalendarWidget widget, CalendarMonthData monthData) {
            super(widget);
            this.monthData = monthData;
        }

        /**
         * Default widget settings with current month data fetched with false, while loadData
         * fetches it again with true.
         */
        public static MonthSettingsData createDefault() {
            return new MonthSettingsData(
                    CalendarWidgetHelper.createDefaultWidget(),
                    CalendarWidgetUtils.getMonthDataNow(false)
            );
        }
    }

    /**
     * Save handler. The skin falls back to SkinRegistry.popularSkinDefault when none is selected.
     * For a new widget the permission check runs first, then pending data under key 5 is recorded
     * before the pin request and removed again if the request fails.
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
        PinWidgetManager.getInstance().putPendingDataWithTextSize(5, skin.getId(), alpha, textSize);
        if (widgetId == 0) {
            //向桌面发送添加Widget请求
            if (!requestPinWidget(this, CalendarMonthWidgetProvider.class)) {
                //请求失败
                ToastUtils.show(this, R.string.failed);
                //移除自定义样式
                PinWidgetManager.getInstance().removePendingData(5);
                return;
            }
            // A sent request leaves the page open and enables the add-success receiver to deal
            // with the outcome.
            toggleAddSuccessReceiver(true);
        } else {
            //更新缓存
            long date = NotePreferences.getInstance().getWidgetLastMonthDate();
            // Existing widget: the row gets the new skin, alpha and text size with the last month
            // date from NotePreferences, then an update broadcast for only this id redraws it
            // before the page closes.
            CalendarWidgetDao.getInstance().updateWidget(widgetId, skin.getId(), date, alpha, textSize);
            //更新Widget
            WidgetUpdater.broadcastWidgetUpdate(this, new int[]{widgetId}, CalendarMonthWidgetProvider.class);
            //结束页面
            onBackPressed();
            //事件
            AppUtils.logWidgetSaved(this);
        }
    }

    /**
     * Detaches the tab controller before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        if (skinController != null) {
            skinController.detach();
        }
        super.onDestroy();
    }

    /**
     * Passing null as the saved state rebuilds from the new intent's extras and drops the current
     * edits.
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
        // currentData is parked in ObjectStore rather than the Bundle; initData fetches it by
        // KEY_DATA when the page is recreated.
        ObjectStore.put(KEY_DATA, currentData);
        if (skinController != null) {
            skinController.saveState(outState);
        }
    }

    /**
     * Stores and previews the new text size; onClick reads the saved value from
     * textSizeController.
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
     * Forwards to appBarLayout; does nothing before initViews has found it.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (appBarLayout != null) {
            appBarLayout.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * Without saved state, builds defaults from the intent extras, shows them at once, then loads
     * stored settings on a copy. With saved state, restores the parked object without animation,
     * or starts over as fresh when ObjectStore yields no MonthSettingsData.
     */
    protected void initData(Intent intent, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            int widgetId = intent.getIntExtra("key_widget_id", 0);
            MonthSettingsData data = MonthSettingsData.createDefault();
            data.setWidgetId(widgetId);
            int skinId = intent.getIntExtra("key_skin_id", 0);
            data.setWidgetSkin(skinId);
            //首先更新UI
            applySettings(data, true);
            // A separate object is passed so loadData's setters change that copy, not currentData,
            // which stays as shown until onDataLoaded replaces it.
            startLoading(new MonthSettingsData(data, data.monthData));
        } else {
            Object fromObjectStore = ObjectStore.get(KEY_DATA, true);
            if (fromObjectStore instanceof MonthSettingsData) {
                MonthSettingsData data = (MonthSettingsData) fromObjectStore;
                applySettings(data, false);
            } else {
                //被回收的情况，需要重新初始化
                initData(intent, null);
            }
        }
    }
}
