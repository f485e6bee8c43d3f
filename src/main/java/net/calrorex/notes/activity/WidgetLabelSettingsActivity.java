/*
 * Configures the look of one label list widget through a live preview, a skin picker and an alpha
 * slider; the save button writes the chosen skin and alpha for that widget. Settings travel as a
 * SettingsData holder (widget row, label, notes). loadData builds it from the database, and
 * applySettings pushes it into all three panels and keeps it in settingsData. The picker and
 * slider report back through onStyleChange and onAlphaChange, which change only the preview until
 * save. Across recreation, skin and alpha come from the saved Bundle, while SettingsData is parked
 * in PendingIntentFlags shared data.
 */
package net.calrorex.notes.activity;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.common.NavigationBarHelper;
import app.util2.ViewUtils;

import app.ui.AlphaSeekBarController;
import app.ui.LabelNoteWidget;
import app.ui.WidgetSkinPicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.prisario.music.view.SeekBar;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.LabelWidget;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.widget.ListWidget;

import note.notepad.todo.notebook.R;

import app.core.LabelWidgetUtils;
import app.core.LabelHelper;
import app.core.NoteSorter;
import app.core.NoteWidgetUpdater;
import app.core.NotePreferences;
import app.core.ThemeRegistry;
import app.core.ThemeStyle;
import app.dao.LabelDao;
import dao.LabelWidgetDao;
import dao.NoteDao;
import app.skin.Style;
import app.widget2.WidgetConfig;
import editor.callback.EditorTouchListener;
import app.common.PendingIntentFlags;

public class WidgetLabelSettingsActivity extends BaseActivity implements View.OnClickListener, EditorTouchListener {
    private LabelNoteWidget previewPanel;
    private WidgetSkinPicker skinPanel;
    private AlphaSeekBarController alphaPanel;
    private NestedScrollView scrollView;
    /**
     * Comes from the "key_widget_id" extra, from saved state, or from a newer intent; it is 0 when
     * absent.
     */
    private int widgetId;
    /**
     * The settings last applied; onSaveInstanceState parks them in shared data so a recreated
     * activity can show them without a reload.
     */
    private SettingsData settingsData;

    /**
     * load goes only to the skin picker: true for the placeholder and for database results, false
     * when restoring saved state.
     */
    private void applySettings(SettingsData data, boolean load) {
        settingsData = data;
        LabelWidget widget = data.widget;
        Label label = data.label;
        List<Note> notes = data.notes;
        ThemeStyle style = ThemeRegistry.getThemeById(widget.getWidgetSkin());
        previewPanel.applySkin(style);
        previewPanel.setBackgroundAlpha(widget.getWidgetAlpha());
        previewPanel.showNotes(label, notes);
        skinPanel.setSkin(style, 3, load);
        alphaPanel.setAlpha(widget.getWidgetAlpha());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity is being reused for another widget, so it scrolls back to the top and
        // reloads for the new id; the old preview stays until onDataLoaded replaces it.
        if (scrollView != null)
            scrollView.scrollTo(0, 0);
        if (intent != null) {
            widgetId = intent.getIntExtra("key_widget_id", 0);
            reloadData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_label_settings;
    }

    @Override
    public void onBackPressed() {
        // Puts MainActivity underneath before leaving, since this screen may not have it below;
        // both the toolbar arrow and save go through here.
        Activity previous = AppUtils.getPreviousActivity();
        if (!(previous instanceof MainActivity))
            startActivity(new Intent(this, MainActivity.class));
        super.onBackPressed();
    }

    @Override
    protected void onDataLoaded(Object flag, Object result) {
        // The database result replaces the placeholder that initViews showed.
        applySettings((SettingsData) result, true);
    }

    @Override
    public void onTextSizeChange(int textSize) {
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean requestDisallow) {
        // Passes a child's request on, so the scroll view stops intercepting touches while that
        // child handles them.
        if (scrollView != null)
            scrollView.requestDisallowInterceptTouchEvent(requestDisallow);
    }

    @Override
    public void onAlphaChange(float alpha) {
        // Changes the preview only; nothing is stored until save is pressed.
        if (previewPanel != null)
            previewPanel.setBackgroundAlpha(alpha);
    }

    @Override
    public void onStyleChange(ThemeStyle style) {
        if (previewPanel != null)
            previewPanel.applySkin(style);
    }

    @Override
    public boolean apply(Style style, Object tag, View view) {
        // Skin hook for tagged views: each tag handled here returns true to claim the view, and
        // any other tag falls through to the base handling. Light and dark skins get different
        // colours or drawables.
        if ("topBackground".equals(tag)) {
            view.setBackgroundColor(style.isLightSkin() ? 0xfffaf9f7 : 0x04ffffff);
            return true;
        }        if ("shadowRound".equals(tag)) {
            view.setBackgroundResource(style.isLightSkin() ? R.drawable.widget_settings_shadow_round : R.drawable.widget_settings_shadow_round_b);
            return true;
        }        if ("shadow".equals(tag)) {
            view.setBackgroundResource(style.isLightSkin() ? R.drawable.widget_settings_shadow : R.drawable.widget_settings_shadow_b);
            return true;
        }        if ("save".equals(tag)) {
            // The save button and seek bar are themed only when the view has the expected type,
            // but the tag is claimed either way.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(style.getDefaultColor());
                ViewUtils.setBackground(view, DrawableUtils.createRoundedBackground(0, style.getIconTint(), DensityUtils.dp2px(this, 4)));
            }
            return true;
        }
        if ("seekbar".equals(tag)) {
            if (view instanceof SeekBar) {
                Drawable drawable = DrawableUtils.createProgressDrawable(style.isLightSkin() ? 0x33000000 : 0x33ffffff, style.getDefaultColor(), DensityUtils.dp2px(this, 10));
                SeekBar seekBar = (SeekBar) view;
                seekBar.setProgressDrawable(drawable);
                seekBar.setThumbColor(style.getDefaultColor());
            }
            return true;
        }
        return super.apply(style, tag, view);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        NavigationBarHelper.adjustStatusBarSpace(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The save item sits inside the toolbar's title layout, and this activity's onClick
        // handles it.
        toolbar.findViewById(R.id.title_layout).findViewById(R.id.menu_save).setOnClickListener(this);


        scrollView = rootView.findViewById(R.id.scrollView);
        previewPanel = new LabelNoteWidget(this, rootView);
        alphaPanel = new AlphaSeekBarController(this, rootView);
        skinPanel = new WidgetSkinPicker(this, rootView, savedInstanceState);
        // Fresh start: a default widget with the all-notes label and no notes is shown at once,
        // then the real data is loaded.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null)
                widgetId = intent.getIntExtra("key_widget_id", 0);
            applySettings(new SettingsData(LabelWidgetUtils.newLabelWidget(), LabelHelper.createAllNotesLabel(this), new ArrayList<>()), true);
            reloadData();
        } else {
            // Recreated: skin and alpha from the Bundle overwrite the values in the restored or
            // default SettingsData, so unsaved picks survive; no reload is started on this path.
            widgetId = savedInstanceState.getInt("key_widget_id", 0);
            int skin = savedInstanceState.getInt("key_widget_skin", WidgetConfig.DEFAULT_GRADIENT_504.getId());
            float alpha = savedInstanceState.getFloat("key_widget_alpha", 1.0f);
            // Fetches what onSaveInstanceState parked under "key_data"; if that is absent or of
            // another type, a default SettingsData is built instead.
            Object data = PendingIntentFlags.getSharedData("key_data", true);
            SettingsData settingsData = data instanceof SettingsData ? (SettingsData) data : new SettingsData(LabelWidgetUtils.newLabelWidget(), LabelHelper.createAllNotesLabel(this), new ArrayList<>());
            LabelWidget widget = settingsData.widget;
            widget.setWidgetSkin(skin);
            widget.setWidgetAlpha(alpha);
            applySettings(settingsData, false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("key_widget_id", widgetId);
        if (skinPanel != null) {
            skinPanel.saveState(outState);
            ThemeStyle style = skinPanel.getSelectedSkin();
            // A null selection is saved as the default gradient skin id, the same fallback that
            // onClick uses.
            outState.putInt("key_widget_skin", style == null ? WidgetConfig.DEFAULT_GRADIENT_504.getId() : style.getId());
        }
        if (alphaPanel != null)
            outState.putFloat("key_widget_alpha", alphaPanel.getAlpha());
        // settingsData goes to the shared store rather than the Bundle, and initViews reads it
        // back under the same key.
        PendingIntentFlags.putSharedData("key_data", settingsData);
    }

    @Override
    public void onClick(View v) {
        // Only the save item reaches here. For example, with no skin chosen and the slider at 0.5,
        // the default gradient id and 0.5 are written for this widget, then ListWidget is told to
        // redraw it.
        ThemeStyle selectedSkin = skinPanel.getSelectedSkin();
        if (selectedSkin == null) selectedSkin = WidgetConfig.DEFAULT_GRADIENT_504;
        float alpha = alphaPanel.getAlpha();
        LabelWidgetDao.getInstance().updateSkinAndAlpha(widgetId, selectedSkin.getId(), alpha);
        NoteWidgetUpdater.sendWidgetUpdateBroadcast(
                this, new int[]{widgetId}, ListWidget.class);
        onBackPressed();
        AppUtils.moveToBackground(this);
    }

    @Override
    protected Object loadData(Object flag) {
        // A widget with no stored row gets a row written with label id 0, plus a default in-memory
        // widget that carries the id.
        LabelWidget widget = LabelWidgetDao.getInstance().getLabelWidget(widgetId);
        Label label = null;
        if (widget == null) {
            LabelWidgetDao.getInstance().updateWidgetLabel(0L, widgetId);
            widget = LabelWidgetUtils.newLabelWidget();
            widget.setWidgetId(widgetId);
        } else {
            label = LabelDao.getInstance().getLabel(widget.getLabelId());
        }
        // Missing or trashed label falls back to "all notes"
        if (label == null || label.getTrashDate() > 0)
            label = LabelHelper.createAllNotesLabel(this);

        // label is non-null from here on, so the note query and the type check below cannot fail
        // on it.
        List<Note> notes = NoteDao.getInstance().getNotesByLabel(label);
        String key = label.getType() == 2 ? "key_sort_by_all" : "key_sort_by_folder";
        int sort = NotePreferences.getInstance().getPrefInt(key);
        // Notes are ordered by the stored sort preference for that kind of label, so the preview
        // lists them in that order.
        NoteSorter.sortNotes(sort, notes);
        return new SettingsData(widget, label, notes);
    }

    @Override
    public void onSkinChanged(Style style) {
        // Keeps the picker's own look in step with an app-wide skin change.
        super.onSkinChanged(style);
        if (skinPanel != null)
            skinPanel.applySkinStyle(style);
    }

    /**
     * Holder passed from loadData to onDataLoaded and through the shared store; its fields are
     * public and mutable, and initViews edits widget in place.
     */
    private static class SettingsData {
        public LabelWidget widget;
        public Label label;
        public List<Note> notes;

        public SettingsData(LabelWidget widget, Label label, List<Note> notes) {
            this.widget = widget;
            this.label = label;
            this.notes = notes;
        }
    }
}
