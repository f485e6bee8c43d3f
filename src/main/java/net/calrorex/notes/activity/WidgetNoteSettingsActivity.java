/*
 * Lets the user set a note home-screen widget's skin, background alpha and text size, and shows a
 * live preview. initViews creates four controllers over the layout, reads the widget id and type
 * from the launch intent or the saved bundle, and fills the controls with default or restored
 * values. loadData reads the stored widget row and its note, creating the row if it is absent, and
 * onDataLoaded applies that holder to the controls. Callbacks from the controls push each change
 * into the preview. The save button writes the chosen values to NoteWidgetDao, asks the widget to
 * refresh and leaves the screen.
 */
package net.calrorex.notes.activity;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.common.NavigationBarHelper;
import app.common.PendingIntentFlags;
import app.util2.ViewUtils;

import app.core.NoteActionUtils;
import app.core.NoteWidgetUpdater;
import app.core.ThemeRegistry;
import app.core.ThemeStyle;
import dao.NoteDao;
import app.dao.NoteWidgetDao;
import app.skin.Style;
import app.ui.AlphaSeekBarController;
import app.ui.FontSizePicker;
import app.ui.NoteContentWidget;
import app.ui.WidgetSkinPicker;
import app.util.AppUtils;
import app.widget2.WidgetConfig;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.prisario.music.view.SeekBar;

import editor.callback.EditorTouchListener;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteWidget;

import note.notepad.todo.notebook.R;

/**
 * The only view registered with this class as its click listener is the toolbar's save button, so
 * onClick always means "save".
 */
public class WidgetNoteSettingsActivity extends BaseActivity implements View.OnClickListener, EditorTouchListener {
    private NestedScrollView scrollView;
    private WidgetSkinPicker skinController;
    private NoteContentWidget appearanceController;
    private AlphaSeekBarController alphaController;
    private FontSizePicker textSizeController;

    /**
     * widgetId becomes 0 and widgetType becomes -1 when the intent or bundle lacks the keys.
     */
    private int widgetId;
    private int widgetType;
    /**
     * Note shown in the preview; onSaveInstanceState stores it through PendingIntentFlags instead
     * of in the Bundle.
     */
    private Note note;

    /**
     * r must be the WidgetNoteHolder returned by loadData, or the cast fails. removeColor is true
     * here, the same flag the fresh-start path uses.
     */
    @Override
    protected void onDataLoaded(Object t, Object r) {
        WidgetNoteHolder result = (WidgetNoteHolder) r;
        applyWidgetSettings(result.widget, result.note, true);
    }

    /**
     * The incoming value is applied as the preview's background alpha.
     */
    @Override
    public void onAlphaChange(float alpha) {
        if (appearanceController != null) {
            appearanceController.setBackgroundAlpha(alpha);
        }
    }

    /**
     * Forwards the chosen theme to the preview and does nothing until initViews has created it;
     * onAlphaChange and onTextSizeChange follow the same pattern.
     */
    @Override
    public void onStyleChange(ThemeStyle theme) {
        if (appearanceController != null) {
            appearanceController.applySkin(theme);
        }
    }

    /**
     * Styles views by their tag and returns true when this method handled the tag. Tags it does
     * not know go to the superclass. A known tag on a view of the wrong class still returns true,
     * but nothing changes.
     */
    @Override
    public boolean apply(Style style, Object tag, View view) {
        if ("topBackground".equals(tag)) {
            // The light skin gets an opaque off-white background; a dark skin gets an almost
            // transparent white wash.
            view.setBackgroundColor(style.isLightSkin() ? 0xFFFAF9F7 : 0x04FFFFFF);
            return true;
        }
        if ("shadowRound".equals(tag))
            view.setBackgroundResource(style.isLightSkin() ? R.drawable.widget_settings_shadow_round : R.drawable.widget_settings_shadow_round_b);
        else if ("shadow".equals(tag))
            view.setBackgroundResource(style.isLightSkin() ? R.drawable.widget_settings_shadow : R.drawable.widget_settings_shadow_b);
        else if ("save".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(style.getDefaultColor());
                ViewUtils.setBackground(view,
                        DrawableUtils.createRoundedDrawable(0, style.getIconTint(), DensityUtils.dpToPx(this, 4.0f)));
            }
        } else if ("seekbar".equals(tag)) {
            if (view instanceof SeekBar) {
                // The track is black at 0x33 alpha on light skins and white at 0x33 alpha on dark
                // skins, about 20% opacity. Progress and thumb use the skin's default color, and
                // the corner radius is 10dp.
                Drawable drawable = DrawableUtils.createProgressDrawable(style.isLightSkin() ? 0x33000000 : 0x33ffffff, style.getDefaultColor(), DensityUtils.dpToPx(this, 10.0f));
                ((SeekBar) view).setProgressDrawable(drawable);
                ((SeekBar) view).setThumbColor(style.getDefaultColor());
            }
        } else
            return super.apply(style, tag, view);
        return true;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        NavigationBarHelper.setupStatusBarSpace(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Because this is the listener, the save button ends in onClick.
        toolbar.findViewById(R.id.title_layout).findViewById(R.id.menu_save).setOnClickListener(this);

        // Kept so that touch controls can stop it from intercepting drags, and so that onNewIntent
        // can scroll it back to the top.
        scrollView = view.findViewById(com.haibin.calendarview.R.id.scrollView);

        // All four controllers must exist before applyWidgetSettings runs, because it uses them
        // without null checks.
        appearanceController = new NoteContentWidget(this, view);
        alphaController = new AlphaSeekBarController(this, view);
        skinController = new WidgetSkinPicker(this, view, savedInstanceState);
        textSizeController = new FontSizePicker(this, view);

        // With no saved state this is a fresh launch: the defaults are previewed at once, then
        // refreshFromIntent is called.
        if(savedInstanceState == null){
            Intent intent = getIntent();
            if (intent != null) {
                widgetId = intent.getIntExtra("key_widget_id", 0);
                widgetType = intent.getIntExtra("key_widget_type", -1);
            }
            NoteWidget widget = NoteWidgetUpdater.createDefaultWidget(widgetType);
            Note note = NoteActionUtils.createDefaultNote();
            applyWidgetSettings(widget, note, true);
            refreshFromIntent();
        }else {
            // Restore path. The skin falls back to the id of the legacy theme for widgetType,
            // alpha falls back to 1.0 and text size to 14.
            widgetId = savedInstanceState.getInt("key_widget_id", 0);
            widgetType = savedInstanceState.getInt("key_widget_type", -1);
            int skinId = savedInstanceState.getInt("key_widget_skin", ThemeRegistry.fromLegacyType(widgetType).getId());
            float alpha = savedInstanceState.getFloat("key_widget_alpha", 1.0f);
            int textSize = savedInstanceState.getInt("key_widget_text_size", 14);
            // If the stored object is missing or is not a Note, the default note is used.
            Object noteObj = PendingIntentFlags.get("key_note", true);
            Note note = noteObj instanceof Note ? (Note) noteObj : null;
            if (note == null)
                note = NoteActionUtils.createDefaultNote();
            NoteWidget widget = new NoteWidget();
            widget.setWidgetSkin(skinId);
            widget.setWidgetAlpha(alpha);
            widget.setWidgetTextSize(textSize);
            // removeColor is false when restoring, unlike both other callers.
            applyWidgetSettings(widget, note, false);
        }
    }

    /**
     * Called by touch-driven controls so that the NestedScrollView does not take over a drag that
     * is in progress.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (scrollView != null) {
            scrollView.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    public void onTextSizeChange(int textSize) {
        if (appearanceController != null) {
            appearanceController.setTextSize(textSize);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_note_settings;
    }

    /**
     * If the previous activity is not MainActivity, MainActivity is started first, so leaving this
     * screen lands inside the app.
     */
    @Override
    public void onBackPressed() {
        if (!(AppUtils.getPreviousActivity() instanceof MainActivity)){
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
        }
        super.onBackPressed();
    }

    /**
     * Collects the chosen skin, alpha and size, then saves them for widgetId.
     */
    @Override
    public void onClick(View v) {
        ThemeStyle selectedSkin = skinController.getSelectedSkin();
        // With no skin picked, the legacy theme for widgetType is used, so getId below always has
        // an object.
        if (selectedSkin == null) {
            selectedSkin = ThemeRegistry.fromLegacyType(widgetType);
        }
        float alpha = alphaController.getAlpha();
        int textSize = textSizeController.getSelectedSize();
        NoteWidgetDao.getInstance().updateWidget(widgetId, selectedSkin.getId(), alpha, textSize);
        // Only this widget's id is refreshed, through the provider class for its type.
        NoteWidgetUpdater.sendWidgetUpdateBroadcast(this, new int[]{widgetId}, NoteWidgetUpdater.getProviderClass(widgetType));
        onBackPressed();
        AppUtils.moveToBackground(this);
    }

    /**
     * A reused instance gets the new id and type and scrolls back to the top before
     * refreshFromIntent runs.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(scrollView != null)
            scrollView.scrollTo(0, 0);
        if (intent != null) {
            this.widgetId = intent.getIntExtra("key_widget_id", 0);
            this.widgetType = intent.getIntExtra("key_widget_type", -1);
            refreshFromIntent();
        }
    }

    /**
     * Pairs the loaded widget and note so that loadData can return both as one Object.
     */
    private static class WidgetNoteHolder {
        public NoteWidget widget;
        public Note note;

        public WidgetNoteHolder(NoteWidget widget, Note note) {
            this.widget = widget;
            this.note = note;
        }
    }

    /**
     * If no row exists for widgetId, inserts one with note id 0 and uses default settings, leaving
     * note null. Otherwise looks up the linked note.
     */
    @Override
    protected Object loadData(Object args) {
        NoteWidget widget = NoteWidgetDao.getInstance().getWidget(widgetId);
        Note note = null;
        if (widget == null) {
            NoteWidgetDao.getInstance().insertWidget(0L, widgetId, widgetType);
            widget = NoteWidgetUpdater.createDefaultWidget(widgetType);
            widget.setWidgetId(widgetId);
        } else {
            note = NoteDao.getInstance().getNoteById(widget.getNoteId());
        }
        // A missing note, or one with a trash date above 0, is replaced by the default note. For
        // example, a trash date of 0 keeps the note.
        if (note == null || note.getTrashDate() > 0) {
            note = NoteActionUtils.createDefaultNote();
        }
        return new WidgetNoteHolder(widget, note);
    }

    /**
     * These keys match the keys that the restore branch of initViews reads.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("key_widget_id", widgetId);
        outState.putInt("key_widget_type", widgetType);
        if(skinController != null){
            skinController.saveState(outState);
            ThemeStyle selectedSkin = skinController.getSelectedSkin();
            if (selectedSkin == null) {
                selectedSkin = ThemeRegistry.fromLegacyType(widgetType);
            }
            // The same legacy-theme fallback as in onClick keeps the saved skin id from being
            // null.
            outState.putInt("key_widget_skin", selectedSkin.getId());
        }
        if (alphaController != null) {
            outState.putFloat("key_widget_alpha", alphaController.getAlpha());
        }
        if (textSizeController != null) {
            outState.putInt("key_widget_text_size", textSizeController.getSelectedSize());
        }
        PendingIntentFlags.put("key_note", note);
    }

    /**
     * Sets the preview first (padding for the widget kind, skin, alpha, text size, note), then
     * moves each picker to the same values so the controls match what is shown.
     */
    private void applyWidgetSettings(NoteWidget widget, Note note, boolean removeColor) {
        this.note = note;
        int type = WidgetConfig.getWidgetKind(widgetType);
        // The theme is resolved from the widget type together with the stored skin id.
        ThemeStyle theme = ThemeRegistry.getThemeByTypeAndId(widgetType, widget.getWidgetSkin());

        appearanceController.updatePadding(type);
        appearanceController.applySkin(theme);
        appearanceController.setBackgroundAlpha(widget.getWidgetAlpha());
        appearanceController.setTextSize(widget.getWidgetTextSize());
        appearanceController.bindNote(this.note);

        skinController.setSkin(theme, type, removeColor);
        alphaController.setAlpha(widget.getWidgetAlpha());
        textSizeController.setSelectedSize(widget.getWidgetTextSize(), removeColor);
    }

    /**
     * Restyles the skin and size pickers whenever the app style changes, after the base class has
     * handled the change.
     */
    @Override
    public void onStatus(Style style) {
        super.onStatus(style);
        if (skinController != null){
            skinController.applySkinStyle(style);
        }
        if(textSizeController != null)
            textSizeController.refresh(style);
    }
}
