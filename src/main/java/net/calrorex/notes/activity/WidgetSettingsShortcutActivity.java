/*
 * Lets the user pick the skin and background alpha for a shortcut widget, with a preview; there is
 * no text size setting. initViews builds the preview, skin selector and alpha control, then
 * initFromIntent restores a state parked in ObjectStore or builds one from extras. Stored settings
 * are loaded only when a widget id is present. Skin and alpha callbacks update widgetState and the
 * preview, and onClick either requests pinning a new widget or stores and refreshes an existing
 * one.
 */
package net.calrorex.notes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import dao.ShortcutWidgetDao;

import net.calrorex.notes.entity.ShortcutWidget;
import net.calrorex.notes.entity.WidgetSkin;
import net.calrorex.notes.widget.CreateWidget;

import note.notepad.todo.notebook.R;

import app.event.AppUtils;

import app.theme.Theme;

import app.notes.SkinRegistry;

import app.widget.skin.PinWidgetManager;
import app.widget.skin.WidgetSkinRegistry;

import app.listener.WidgetSettingsListener;

import app.util2.ToastUtils;
import app.util2.ObjectStore;
import app.util2.StatusBarUtil;

import app.core.ShortcutWidgetHelper;
import app.core.WidgetUpdater;

import app.widget2.AlphaController;
import app.widget2.SkinSelector;
import app.widget2.WidgetTemplateHolder;

public class WidgetSettingsShortcutActivity extends WidgetSettingsBaseActivity
        implements View.OnClickListener, WidgetSettingsListener {

    private ViewGroup appBarLayout;
    private WidgetTemplateHolder previewController;
    private SkinSelector skinController;
    private AlphaController alphaController;
    private TextView saveButton;

    /**
     * Key under which widgetState is parked in ObjectStore between onSaveInstanceState and
     * initFromIntent.
     */
    private static final String KEY_SHORTCUT_DATA = "key_data_for_shortcut";
    /**
     * Null until applyWidgetState runs; onClick does nothing while it is null.
     */
    private ShortcutWidgetState widgetState;

    /**
     * Only the skin id is passed, so initFromIntent reads widget id 0 and treats this as a new
     * widget.
     */
    public static void launch(Context context, int skinId) {
        Intent intent = new Intent(context, WidgetSettingsShortcutActivity.class);
        intent.putExtra("key_skin_id", skinId);
        context.startActivity(intent);
    }

    /**
     * Adds nothing to ShortcutWidget; it only gives the ObjectStore and startLoad checks a private
     * type to test against.
     */
    private static class ShortcutWidgetState extends ShortcutWidget {
        public ShortcutWidgetState(ShortcutWidget widget) {
            super(widget);
        }

        public static ShortcutWidgetState createDefault() {
            return new ShortcutWidgetState(ShortcutWidgetHelper.createDefaultShortcutWidget());
        }
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarPadding(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        saveButton = toolbar.findViewById(R.id.title_layout).findViewById(R.id.menu_save);
        saveButton.setOnClickListener(this);

        appBarLayout = rootView.findViewById(R.id.appBar_layout);
        previewController = new WidgetTemplateHolder(this, rootView);
        alphaController = new AlphaController(this, rootView);
        skinController = new SkinSelector(this, rootView, savedInstanceState);

        Intent intent = getIntent();
        // An empty Intent gives widget id 0 and skin id 0, so no load is started.
        if (intent == null) {
            intent = new Intent();
        }
        initFromIntent(intent, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_settings_shortcut;
    }

    @Override
    public void onAlphaChanged(float alpha) {
        // Null checks let this run before a state is applied or before views exist.
        if (widgetState != null) {
            widgetState.setWidgetAlpha(alpha);
        }
        if (previewController != null) {
            previewController.setAlpha(alpha);
        }
    }

    @Override
    protected Object loadData(Object data) {
        // Anything else yields null, which onDataLoaded ignores.
        if (!(data instanceof ShortcutWidgetState)) {
            return null;
        }
        ShortcutWidgetState state = (ShortcutWidgetState) data;
        // Only skin and alpha are taken from the stored row.
        ShortcutWidget saved = ShortcutWidgetDao.getInstance().getWidget(state.getWidgetId());
        if (saved != null) {
            state.setWidgetSkin(saved.getWidgetSkin());
            state.setWidgetAlpha(saved.getWidgetAlpha());
            return state;
        }
        // With no stored row, null is returned and the intent-built state on screen stays.
        return null;
    }

    @Override
    protected void onDataLoaded(Object loadData, Object resultData) {
        if (resultData instanceof ShortcutWidgetState) {
            applyWidgetState((ShortcutWidgetState) resultData, true);
        }
    }

    private void applyWidgetState(ShortcutWidgetState state, boolean needAnimate) {
        this.widgetState = state;
        // An unknown skin id resolves through getSkinOrColorDefault.
        WidgetSkin skin = WidgetSkinRegistry.getSkinOrColorDefault(state.getWidgetSkin());

        previewController.applySkin(skin);
        // Unlike the label and note screens, needAnimate is passed to the skin selector, as there
        // is no text size control.
        previewController.setAlpha(state.getWidgetAlpha());

        skinController.setSkin(skin, needAnimate);
        alphaController.setValue(state.getWidgetAlpha());
        // "add" for widget id 0, "save" for an existing widget.
        saveButton.setText(state.getWidgetId() == 0 ? R.string.add : R.string.save);
    }

    @Override
    public WidgetSkin getSelectedSkin() {
        return null;
    }

    @Override
    public void onThemeChanged(Theme newTheme) {
        super.onThemeChanged(newTheme);
        if (skinController != null) {
            skinController.onThemeChanged(newTheme);
        }
    }

    @Override
    public void onSkinSelected(WidgetSkin skin) {
        if (widgetState != null) {
            // Only the id is kept in the state, and the preview gets the skin object directly.
            widgetState.setWidgetSkin(skin.getId());
        }
        if (previewController != null) {
            previewController.applySkin(skin);
        }
    }

    @Override
    public void onClick(View v) {
        if (widgetState == null) {
            return;
        }
        WidgetSkin skin = skinController.getSkin();
        // A missing selection falls back to the color-skin default.
        if (skin == null) {
            skin = SkinRegistry.colorSkinDefault;
        }
        float alpha = alphaController.getValue();

        int widgetId = widgetState.getWidgetId();
        // Existing widgets skip the permission check; a new one needs checkAndPromptPermission to
        // return true.
        if (widgetId != 0 || checkAndPromptPermission()) {
            // Pending data under key 3 carries only skin and alpha, with no extra id, since this
            // widget is not bound to a note or label.
            PinWidgetManager.getInstance().putPendingData(
                    3, skin.getId(), alpha);
            if (widgetId == 0) {
                // New widget: ask the launcher to pin it
                if (requestPinWidget(this, CreateWidget.class)) {
                    toggleAddSuccessReceiver(true);
                } else {
                    ToastUtils.showToast(this, R.string.failed);
                    // The key 3 entry is dropped on failure so no stale pending data is left.
                    PinWidgetManager.getInstance().removePendingData(3);
                }
            } else {
                // Existing widget: store skin and alpha, refresh just this id through
                // CreateWidget, then close and go home.
                ShortcutWidgetDao.getInstance().updateWidget(widgetId, skin.getId(), alpha);
                WidgetUpdater.broadcastWidgetUpdate(this,
                        new int[]{widgetId}, CreateWidget.class);
                onBackPressed();
                AppUtils.goHome(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (skinController != null) {
            skinController.onResume();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Rebuilds from the new extras, discarding unsaved edits.
            initFromIntent(intent, null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The state is parked in ObjectStore rather than written to the Bundle.
        ObjectStore.put(KEY_SHORTCUT_DATA, widgetState);
        if (skinController != null) {
            skinController.restoreState(outState);
        }
    }

    @Override
    public void onTextSizeChanged(int newSize) {
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (appBarLayout != null) {
            appBarLayout.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    protected void initFromIntent(Intent intent, Bundle savedInstanceState) {
        // With no bundle, the state is built from extras and applied right away.
        if (savedInstanceState == null) {
            int widgetId = intent.getIntExtra("key_widget_id", 0);
            ShortcutWidgetState state = ShortcutWidgetState.createDefault();
            state.setWidgetId(widgetId);
            state.setWidgetSkin(intent.getIntExtra("key_skin_id", 0));
            // Stored settings are loaded only for an existing widget
            if (widgetId == 0) {
                applyWidgetState(state, true);
            } else {
                applyWidgetState(state, true);
                // startLoad gets a separate ShortcutWidgetState object, and the loaded result
                // replaces widgetState in onDataLoaded.
                startLoad(new ShortcutWidgetState(state));
            }
        } else {
            Object data = ObjectStore.take(KEY_SHORTCUT_DATA, true);
            if (data instanceof ShortcutWidgetState) {
                applyWidgetState((ShortcutWidgetState) data, false);
            } else {
                // No matching stored state was found, so this falls back to building from the
                // intent.
                initFromIntent(intent, null);
            }
        }
    }
}
