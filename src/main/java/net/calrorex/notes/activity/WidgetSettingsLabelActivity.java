/*
 * Lets the user set up a list widget for one label, choosing its skin, background alpha and text
 * size while a preview shows the label's notes. initViews builds the preview and the three
 * controls, then initFromIntent either restores a state parked in ObjectStore or builds one from
 * intent extras. A state built from extras is applied at once and also handed to startLoad.
 * loadData then merges stored widget settings, resolves the label and sorts its notes, and
 * onDataLoaded applies that result. The control callbacks keep widgetState and the preview in
 * step, and onClick turns the final values into a pin request or a stored update.
 */
package net.calrorex.notes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import app.dao.LabelDao;
import dao.LabelWidgetDao;
import dao.NoteDao;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.LabelWidget;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.WidgetSkin;
import net.calrorex.notes.widget.ListWidget;

import note.notepad.todo.notebook.R;

import app.event.AppUtils;

import app.theme.Theme;

import app.notes.SkinRegistry;

import app.widget.skin.PinWidgetManager;
import app.widget.skin.WidgetSkinRegistry;

import app.listener.WidgetSettingsListener;

import app.util2.ObjectStore;
import app.util2.ToastUtils;
import app.util2.StatusBarUtil;

import app.core.LabelFactory;
import app.core.NoteSorter;
import app.core.WidgetIntents;
import app.core.WidgetUpdater;

import app.widget2.AlphaController;
import app.widget2.FontSizeController;
import app.widget2.LabelWidgetHolder;
import app.widget2.WidgetTabController;

public class WidgetSettingsLabelActivity extends WidgetSettingsBaseActivity
        implements View.OnClickListener, WidgetSettingsListener {

    private ViewGroup appBarLayout;
    private LabelWidgetHolder previewController;
    private WidgetTabController skinController;
    private AlphaController alphaController;
    private FontSizeController textSizeController;
    private TextView saveButton;

    /**
     * Key under which widgetState is parked in ObjectStore across recreation; onSaveInstanceState
     * puts it and initFromIntent takes it back.
     */
    private static final String KEY_LABEL_DATA = "key_data_for_label";
    /**
     * Settings being edited plus the resolved label and notes. It is null until applyWidgetState
     * first runs, and onClick ignores taps until then.
     */
    private LabelWidgetState widgetState;

    /**
     * No "key_widget_id" extra is put, so initFromIntent reads widget id 0, which marks a new
     * widget. For example, launch(ctx, 5, 3) opens a new-widget screen for label 5 with skin 3,
     * and the button reads "add".
     */
    public static void launch(Context context, long labelId, int skinId) {
        Intent intent = new Intent(context, WidgetSettingsLabelActivity.class);
        intent.putExtra("key_extra_id", labelId);
        intent.putExtra("key_skin_id", skinId);
        context.startActivity(intent);
    }

    /**
     * Carries the widget settings together with the preview content, so one object passes through
     * startLoad, loadData and onDataLoaded.
     */
    private static class LabelWidgetState extends LabelWidget {
        public Label label;
        public List<Note> notes;

        public LabelWidgetState(LabelWidget widget, Label label,
                                List<Note> notes) {
            super(widget);
            this.label = label;
            this.notes = notes;
        }

        /**
         * Starting state: default settings, a blank label and an empty note list, so the preview
         * can render before loading finishes.
         */
        public static LabelWidgetState createDefault(Context context) {
            return new LabelWidgetState(
                    WidgetIntents.createDefaultWidget(),
                    LabelFactory.createBlankLabel(context),
                    new ArrayList<>());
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
        previewController = new LabelWidgetHolder(this, rootView);
        alphaController = new AlphaController(this, rootView);
        textSizeController = new FontSizeController(this, rootView);
        // Text size the font control starts from here is 16; the note settings screen uses 14.
        textSizeController.setDefaultSize(16);
        skinController = new WidgetTabController(this, rootView, savedInstanceState, false);

        Intent intent = getIntent();
        // An empty Intent makes every extra read its default: widget id 0, label id 0 and skin id
        // 0, which is treated as a new widget.
        if (intent == null) {
            intent = new Intent();
        }
        initFromIntent(intent, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_settings_label;
    }

    @Override
    public void onAlphaChanged(float alpha) {
        if (widgetState != null) {
            // Both targets are null-checked, so this is harmless if it fires before any state has
            // been applied.
            widgetState.setWidgetAlpha(alpha);
        }
        if (previewController != null) {
            previewController.setBgAlpha(alpha);
        }
    }

    @Override
    protected Object loadData(Object data) {
        // Anything else yields null, and onDataLoaded then ignores it, so the state already on
        // screen stays.
        if (!(data instanceof LabelWidgetState)) {
            return null;
        }
        LabelWidgetState state = (LabelWidgetState) data;
        int widgetId = state.getWidgetId();
        // Widget id 0 is a new widget with nothing stored, so the lookup is skipped. If an
        // existing id has no stored row, the intent values are kept.
        if (widgetId != 0) {
            // An existing widget: take over its stored settings
            LabelWidget widget = LabelWidgetDao.getInstance().getWidget(widgetId);
            if (widget != null) {
                state.setLabelId(widget.getLabelId());
                state.setWidgetSkin(widget.getWidgetSkin());
                state.setWidgetAlpha(widget.getWidgetAlpha());
                state.setWidgetTextSize(widget.getWidgetTextSize());
            }
        }
        // Resolution order is system label for the id, then the stored label, then a blank label,
        // so an unknown or deleted id still gives the preview something to show.
        Label label = LabelFactory.getSystemLabel(this, state.getLabelId());
        if (label == null) {
            label = LabelDao.getInstance().getLabel(state.getLabelId());
            if (label == null) {
                label = LabelFactory.createBlankLabel(this);
            }
        }

        List<Note> notes = NoteDao.getInstance().getNotesByFolder(label);
        // The sorted result is not assigned, so the list is ordered in place by the label's own
        // sort key.
        NoteSorter.sortNotes(NoteSorter.getSortKey(label), notes);
        return new LabelWidgetState(state, label, notes);
    }

    @Override
    protected void onDataLoaded(Object loadData, Object resultData) {
        if (resultData instanceof LabelWidgetState) {
            applyWidgetState((LabelWidgetState) resultData, true);
        }
    }

    private void applyWidgetState(LabelWidgetState state, boolean needAnimate) {
        this.widgetState = state;
        // A skin id with no matching skin falls back to the popular default.
        WidgetSkin skin = WidgetSkinRegistry.getSkinOrPopularDefault(state.getWidgetSkin());

        previewController.applySkin(skin);
        previewController.setBgAlpha(state.getWidgetAlpha());
        previewController.setTextSize(state.getWidgetTextSize());
        // The preview is pushed first, then the controls are moved to the same values. needAnimate
        // only reaches the text size control: it is false when restoring a saved state.
        previewController.showLabelNotes(state.label, state.notes);

        skinController.setSkin(skin, true);
        alphaController.setValue(state.getWidgetAlpha());
        textSizeController.setFontSize(state.getWidgetTextSize(), needAnimate);
        // "add" for a new widget (id 0), "save" for editing an existing one.
        saveButton.setText(state.getWidgetId() == 0 ? R.string.add : R.string.save);
    }

    @Override
    public void onThemeChanged(Theme newTheme) {
        super.onThemeChanged(newTheme);
        if (skinController != null) {
            skinController.onThemeChanged(newTheme);
        }
        if (textSizeController != null) {
            textSizeController.onThemeChanged(newTheme);
        }
    }

    @Override
    public void onSkinSelected(WidgetSkin skin) {
        if (widgetState != null) {
            // Only the skin id is stored in the state, and the skin object itself is resolved
            // again on apply.
            widgetState.setWidgetSkin(skin.getId());
        }
        if (previewController != null) {
            previewController.applySkin(skin);
        }
        if (skinController != null) {
            skinController.setSkin(skin, false);
        }
    }

    @Override
    public WidgetSkin getSelectedSkin() {
        return skinController != null ? skinController.getSkin() : null;
    }

    @Override
    public void onClick(View v) {
        // No state has been applied yet, so there is nothing to save.
        if (widgetState == null) {
            return;
        }
        // Final values are read from the controls rather than from widgetState.
        WidgetSkin skin = skinController.getSkin();
        if (skin == null) {
            skin = SkinRegistry.popularSkinDefault;
        }
        float alpha = alphaController.getValue();
        int textSize = textSizeController.getValue();

        int widgetId = widgetState.getWidgetId();
        // Existing widgets skip the permission check. A new widget continues only if
        // checkAndPromptPermission returns true.
        if (widgetId != 0 || checkAndPromptPermission()) {
            long extraId = widgetState.getLabelId();
            // Pending data is filed under key 1 with the label id, so it can be matched once the
            // pinned widget is added.
            PinWidgetManager.getInstance().putPendingDataWithExtraId(
                    1, extraId, skin.getId(), alpha, textSize);

            if (widgetId == 0) {
                // New widget: ask the launcher to pin it
                if (requestPinWidget(this, ListWidget.class)) {
                    // On success, the add-success receiver is switched on and the screen stays
                    // open.
                    toggleAddSuccessReceiver(true);
                } else {
                    ToastUtils.showToast(this, R.string.failed);
                    // On failure, the pending entry under key 1 is dropped so it is not left
                    // waiting for a widget that will never arrive.
                    PinWidgetManager.getInstance().removePendingData(1);
                }
            } else {
                // For an existing widget, settings are stored, only that widget id is refreshed
                // via ListWidget, and the screen closes and returns home.
                LabelWidgetDao.getInstance().updateWidget(widgetId, skin.getId(), alpha, textSize);
                WidgetUpdater.broadcastWidgetUpdate(this, new int[]{widgetId}, ListWidget.class);
                onBackPressed();
                AppUtils.goHome(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (skinController != null) {
            // The skin controller is detached before the base class tears down.
            skinController.detach();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A null bundle forces a rebuild from the new extras, discarding any unsaved edits.
            initFromIntent(intent, null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // widgetState goes to ObjectStore rather than the Bundle; only the skin controller writes
        // into outState.
        ObjectStore.put(KEY_LABEL_DATA, widgetState);
        if (skinController != null) {
            skinController.saveState(outState);
        }
    }

    @Override
    public void onTextSizeChanged(int newSize) {
        if (widgetState != null) widgetState.setWidgetTextSize(newSize);
        if (previewController != null) previewController.setTextSize(newSize);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (appBarLayout != null) {
            appBarLayout.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    protected void initFromIntent(Intent intent, Bundle savedInstanceState) {
        // A null bundle means a fresh start: the state is built from extras, applied immediately
        // so the screen isn't blank, then refined by loading.
        if (savedInstanceState == null) {
            int widgetId = intent.getIntExtra("key_widget_id", 0);
            LabelWidgetState state = LabelWidgetState.createDefault(this);
            state.setWidgetId(widgetId);
            state.setLabelId(intent.getLongExtra("key_extra_id", 0L));
            state.setWidgetSkin(intent.getIntExtra("key_skin_id", 0));
            applyWidgetState(state, true);
            // startLoad gets a separate LabelWidgetState object, not widgetState itself, and the
            // loaded result replaces widgetState in onDataLoaded.
            startLoad(new LabelWidgetState(state, state.label, state.notes));
        } else {
            Object data = ObjectStore.take(KEY_LABEL_DATA, true);
            if (data instanceof LabelWidgetState) {
                applyWidgetState((LabelWidgetState) data, false);
            } else {
                // No matching state was stored, so this falls back to the fresh-start path with
                // the same intent.
                initFromIntent(intent, null);
            }
        }
    }
}
