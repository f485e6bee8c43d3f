/*
 * Lets the user set up a widget showing one note, choosing its skin, background alpha and text
 * size against a live preview. The widget type comes from the intent and selects the default
 * state, the skin fallback and the widget provider class. initViews builds the controls, then
 * initFromIntent restores a state parked in ObjectStore or builds one from extras, applies it, and
 * hands a copy to startLoad. loadData merges stored settings and resolves the note, and
 * onDataLoaded applies the result. Control callbacks update widgetState and the preview together,
 * and onClick turns the final values into a pin request or a stored update.
 */
package net.calrorex.notes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import dao.NoteDao;
import dao.NoteWidgetDao;

import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteWidget;
import net.calrorex.notes.entity.WidgetSkin;

import note.notepad.todo.notebook.R;

import app.event.AppUtils;

import app.theme.Theme;

import app.widget.skin.PinWidgetManager;
import app.widget.skin.WidgetSkinRegistry;

import app.listener.WidgetSettingsListener;

import app.util2.ObjectStore;
import app.util2.ToastUtils;
import app.util2.StatusBarUtil;

import app.core.NoteUtils;
import app.core.WidgetUpdater;

import app.widget2.AlphaController;
import app.widget2.FontSizeController;
import app.widget2.NoteWidgetView;
import app.widget2.WidgetTabController;

public class WidgetSettingsNoteActivity extends WidgetSettingsBaseActivity
        implements View.OnClickListener, WidgetSettingsListener {
    private ViewGroup appBarLayout;
    private NoteWidgetView previewController;
    private WidgetTabController skinController;
    private AlphaController alphaController;
    private FontSizeController textSizeController;
    private TextView saveButton;

    /**
     * Key under which widgetState is parked in ObjectStore between onSaveInstanceState and
     * initFromIntent.
     */
    private static final String KEY_NOTE_DATA = "key_data_for_note";
    /**
     * Null until applyWidgetState runs, and onClick ignores taps while it is null.
     */
    private NoteWidgetState widgetState;

    // Opens the settings for widget type 11 with that type's default skin
    public static void launch(Context context, long noteId) {
        launchWithType(context, noteId, 11,
                WidgetSkinRegistry.getSkinByType(11).getId());
    }

    /**
     * No widget id extra is put, so the screen opens as a new widget (id 0). widgetType picks the
     * fallback skin and the provider class used when saving.
     */
    public static void launchWithType(Context context, long noteId,
                                      int widgetType,
                                      int skinId) {
        Intent intent = new Intent(context, WidgetSettingsNoteActivity.class);
        intent.putExtra("key_extra_id", noteId);
        intent.putExtra("key_widget_type", widgetType);
        intent.putExtra("key_skin_id", skinId);
        context.startActivity(intent);
    }

    /**
     * Pairs the widget settings with the note shown in the preview.
     */
    private static class NoteWidgetState extends NoteWidget {
        public Note note;

        public NoteWidgetState(NoteWidget widget, Note note) {
            super(widget);
            this.note = note;
        }

        /**
         * Starts from the type's default widget and a placeholder note from createAllNotesNote
         * until the real note is loaded.
         */
        public static NoteWidgetState createForType(int widgetType) {
            return new NoteWidgetState(WidgetUpdater.createNoteWidget(widgetType), NoteUtils.createAllNotesNote());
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
        previewController = new NoteWidgetView(this, rootView);
        alphaController = new AlphaController(this, rootView);
        textSizeController = new FontSizeController(this, rootView);
        // Text size default is 14 here, against 16 on the label screen.
        textSizeController.setDefaultSize(14);
        skinController = new WidgetTabController(this, rootView, savedInstanceState, true);

        Intent intent = getIntent();
        // An empty Intent gives widget id 0, note id 0, skin id 0 and widget type -1.
        if (intent == null) {
            intent = new Intent();
        }
        initFromIntent(intent, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_settings_note;
    }

    @Override
    public void onAlphaChanged(float alpha) {
        if (widgetState != null) {
            widgetState.setWidgetAlpha(alpha);
        }
        if (previewController != null) {
            // Null checks let this run harmlessly before views exist or before any state is
            // applied.
            previewController.setAlpha(alpha);
        }
    }

    @Override
    protected Object loadData(Object data) {
        if (!(data instanceof NoteWidgetState)) {
            // Anything else yields null, which onDataLoaded ignores.
            return null;
        }
        NoteWidgetState state = (NoteWidgetState) data;
        int widgetId = state.getWidgetId();
        // Widget id 0 has nothing stored. For an existing id without a stored row, the intent
        // values are kept.
        if (widgetId != 0) {
            // An existing widget: take over its stored settings
            NoteWidget widget = NoteWidgetDao.getInstance().getWidget(widgetId);
            if (widget != null) {
                state.setNoteId(widget.getNoteId());
                state.setWidgetSkin(widget.getWidgetSkin());
                state.setWidgetAlpha(widget.getWidgetAlpha());
                state.setWidgetTextSize(widget.getWidgetTextSize());
            }
        }

        Note note = NoteDao.getInstance().getNote(state.getNoteId());
        // A missing note, or one with a trash date above 0, is replaced by the placeholder note,
        // so trashed notes are not previewed.
        if (note == null || note.getTrashDate() > 0) {
            note = NoteUtils.createAllNotesNote();
        }
        return new NoteWidgetState(state, note);
    }

    @Override
    protected void onDataLoaded(Object loadData, Object resultData) {
        if (resultData instanceof NoteWidgetState) {
            applyWidgetState((NoteWidgetState) resultData, true);
        }
    }

    private void applyWidgetState(NoteWidgetState state, boolean needAnimate) {
        this.widgetState = state;
        // The skin is looked up by id, with a fallback chosen by the widget type.
        WidgetSkin skin = WidgetSkinRegistry.getSkinOrTypeFallback(state.getWidgetType(), state.getWidgetSkin());

        previewController.applySkin(skin);
        previewController.setAlpha(state.getWidgetAlpha());
        previewController.setFontSize(state.getWidgetTextSize());
        // needAnimate only reaches the text size control: it is true after loading and false when
        // restoring a saved state.
        previewController.bindNote(state.note);

        skinController.setSkin(skin, true);
        alphaController.setValue(state.getWidgetAlpha());
        textSizeController.setFontSize(state.getWidgetTextSize(), needAnimate);
        // "add" for widget id 0, "save" otherwise.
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
            // Only the id is kept, and applyWidgetState resolves it back to a skin.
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
        if (widgetState == null) {
            return;
        }
        // Final values come from the controls, and a missing skin falls back to the type's
        // default.
        WidgetSkin skin = skinController.getSkin();
        if (skin == null) {
            skin = WidgetSkinRegistry.getSkinByType(widgetState.getWidgetType());
        }
        float alpha = alphaController.getValue();
        int textSize = textSizeController.getValue();

        int widgetId = widgetState.getWidgetId();
        // Existing widgets skip the permission check; a new one proceeds only when
        // checkAndPromptPermission returns true.
        if (widgetId != 0 || checkAndPromptPermission()) {
            long extraId = widgetState.getNoteId();
            // Pending data goes under key 2 with the note id, for pairing with the widget once it
            // is added.
            PinWidgetManager.getInstance().putPendingDataWithExtraId(
                    2, extraId, skin.getId(), alpha, textSize);
            if (widgetId == 0) {
                // New widget: ask the launcher to pin it
                if (requestPinWidget(this, WidgetUpdater.getProviderClass(widgetState.getWidgetType()))) {
                    toggleAddSuccessReceiver(true);
                } else {
                    ToastUtils.showToast(this, R.string.failed);
                    // The key 2 entry is removed on failure so no stale pending data remains.
                    PinWidgetManager.getInstance().removePendingData(2);
                }
            } else {
                // Existing widget: store the values, refresh only this id through its type's
                // provider, then close and go home.
                NoteWidgetDao.getInstance().updateWidget(widgetId, skin.getId(), alpha, textSize);
                WidgetUpdater.broadcastWidgetUpdate(this, new int[]{widgetId}, WidgetUpdater.getProviderClass(widgetState.getWidgetType()));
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
            // Rebuilds from the new extras with a null bundle, dropping current edits.
            initFromIntent(intent, null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The state is kept in ObjectStore, not in outState; only the skin controller writes to
        // the Bundle.
        ObjectStore.put(KEY_NOTE_DATA, widgetState);
        if (skinController != null) {
            skinController.saveState(outState);
        }
    }

    @Override
    public void onTextSizeChanged(int newSize) {
        if (widgetState != null) widgetState.setWidgetTextSize(newSize);
        if (previewController != null) previewController.setFontSize(newSize);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (appBarLayout != null) {
            appBarLayout.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    protected void initFromIntent(Intent intent, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            int widgetId = intent.getIntExtra("key_widget_id", 0);
            // A missing type extra gives -1, which is passed straight to createForType.
            NoteWidgetState state = NoteWidgetState.createForType(
                    intent.getIntExtra("key_widget_type", -1));
            state.setWidgetId(widgetId);
            state.setNoteId(intent.getLongExtra("key_extra_id", 0L));
            state.setWidgetSkin(intent.getIntExtra("key_skin_id", 0));
            // The state is applied before loading so the preview shows defaults immediately, and
            // the loaded result then replaces it.
            applyWidgetState(state, true);
            // startLoad receives a separate NoteWidgetState object rather than widgetState itself.
            startLoad(new NoteWidgetState(state, state.note));
        } else {
            Object data = ObjectStore.take(KEY_NOTE_DATA, true);
            if (data instanceof NoteWidgetState) {
                applyWidgetState((NoteWidgetState) data, false);
            } else {
                // No matching stored state was found, so this rebuilds from the intent as on a
                // fresh start.
                initFromIntent(intent, null);
            }
        }
    }
}
