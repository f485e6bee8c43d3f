/*
 * Drives an in-app preview of a label widget that lists the notes under one label. The constructor
 * binds the background layers, title and note list from the widget template once. applySkin later
 * repaints those views from a WidgetSkin, and showLabelNotes fills the list and sets the label
 * title. setBgAlpha and setTextSize adjust background opacity and list text size separately.
 */
package app.widget2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.view.recycler.CanScrollLinearLayoutManager;

import app.notelist.WidgetListAdapter;

import java.util.List;
import java.util.Objects;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.WidgetImage;
import net.calrorex.notes.entity.WidgetSkin;

import note.notepad.todo.notebook.R;

/**
 * Shares the background and list handling of the calendar holder but has no calendar row, week
 * arrows or divider.
 */
public class LabelWidgetHolder {
    private final BaseActivity activity;

    private final View bgAllLayout;
    private final ImageView mainBg;
    private final ImageView titleBg;
    private final ImageView frameBg;
    private final ImageView bottomBg;
    private final ImageView bottomUnderOutlineBg;
    private final ImageView bottomRightBg;
    private final ImageView bottomLeftBg;
    private final ImageView bottomRightUnderOutlineBg;
    private final ImageView topBg;
    private final ImageView addNoteBg;
    private final ImageView settingBg;

    // content
    private final TextView titleText;

    // content/list
    private final View listLayout;
    private final TextView emptyText;
    private final WidgetListAdapter adapter;
    private final RecyclerView recyclerView;

    /**
     * Every field is final and set here, so rootView must contain the widget template with each
     * looked-up id. The title is emptied until showLabelNotes supplies one.
     */
    public LabelWidgetHolder(BaseActivity activity, View rootView) {
        this.activity = activity;

        // bg
        View bgLayout = rootView.findViewById(R.id.layout_widget_template);
        this.bgAllLayout = bgLayout.findViewById(R.id.widget_bg_all_layout);
        this.mainBg = bgLayout.findViewById(R.id.widget_main_bg);
        this.titleBg = bgLayout.findViewById(R.id.widget_title_bg);
        this.frameBg = bgLayout.findViewById(R.id.widget_frame_bg);

        this.bottomBg = bgLayout.findViewById(R.id.widget_bottom_bg);
        this.bottomUnderOutlineBg = bgLayout.findViewById(R.id.widget_bottom_bg_under_outline);
        this.bottomRightBg = bgLayout.findViewById(R.id.widget_bottom_bg_right);
        this.bottomLeftBg = bgLayout.findViewById(R.id.widget_bottom_bg_left);
        this.bottomRightUnderOutlineBg = bgLayout.findViewById(R.id.widget_bottom_bg_right_under_outline);
        this.topBg = bgLayout.findViewById(R.id.widget_top_bg);
        this.addNoteBg = bgLayout.findViewById(R.id.widget_add_note_bg);
        this.settingBg = bgLayout.findViewById(R.id.widget_setting_bg);

        // content
        this.titleText = bgLayout.findViewById(R.id.widget_title);
        this.titleText.setText("");

        // content/list
        this.listLayout = bgLayout.findViewById(R.id.widget_list_layout);
        this.emptyText = bgLayout.findViewById(R.id.widget_list_empty);
        this.recyclerView = bgLayout.findViewById(R.id.recyclerView);
        CanScrollLinearLayoutManager layoutManager = new CanScrollLinearLayoutManager(activity);
        layoutManager.setCanScroll(true);
        this.recyclerView.setLayoutManager(layoutManager);
        this.adapter = new WidgetListAdapter(activity);
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * Shows at most one of the five bottom decoration views. All are hidden first, and a null
     * image or id 0 leaves them all hidden. The round type picks the view, and unknown or null
     * types use bottomBg.
     */
    private void applyBottomImage(WidgetImage widgetImage) {
        bottomUnderOutlineBg.setVisibility(View.GONE);
        bottomRightBg.setVisibility(View.GONE);
        bottomLeftBg.setVisibility(View.GONE);
        bottomBg.setVisibility(View.GONE);
        bottomRightUnderOutlineBg.setVisibility(View.GONE);
        if (widgetImage == null || widgetImage.getResId() == 0) return;

        ImageView bgView;
        String roundType = widgetImage.getRoundType();
        if (Objects.equals(roundType, "bottomUnderUnline")) {
            bgView = bottomUnderOutlineBg;
        } else if (Objects.equals(roundType, "bottomRightUnderUnline")) {
            bgView = bottomRightUnderOutlineBg;
        } else if (Objects.equals(roundType, "bottomRight")) {
            bgView = bottomRightBg;
        } else if (Objects.equals(roundType, "bottomLeft")) {
            bgView = bottomLeftBg;
        } else {
            bgView = bottomBg;
        }

        bgView.setVisibility(View.VISIBLE);
        bgView.setImageResource(widgetImage.getResId());
    }

    /**
     * Only the background container fades, not the list or title unless they sit inside it.
     */
    public void setBgAlpha(float alpha) {
        this.bgAllLayout.setAlpha(alpha);
    }

    /**
     * The notes are handed to the adapter before its item count is read, since that count chooses
     * between the list and the empty message. The label must be non-null because its title is read
     * directly.
     */
    public void showLabelNotes(Label label, List<Note> notes) {
        // update list
        this.adapter.setNotes(notes);
        if (this.adapter.getItemCount() == 0) {
            this.recyclerView.setVisibility(View.GONE);
            this.emptyText.setVisibility(View.VISIBLE);
        } else {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyText.setVisibility(View.GONE);
        }
        // update title
        this.titleText.setText(label.getTitle());
    }

    public void setTextSize(int textSize) {
        this.adapter.setTextSize(textSize);
    }

    /**
     * Each call resets every skinnable part. Optional background images that are null or have id 0
     * are cleared rather than kept from a previous skin.
     */
    public void applySkin(WidgetSkin skin) {
        if (skin.getBackground() != null && skin.getBackground().getResId() != 0) {
            mainBg.setBackgroundResource(skin.getBackground().getResId());
        } else {
            mainBg.setBackground(null);
        }
        if (skin.getTitleBg() != null && skin.getTitleBg().getResId() != 0) {
            titleBg.setBackgroundResource(skin.getTitleBg().getResId());
        } else {
            titleBg.setBackground(null);
        }
        if (skin.getOutLine() != null && skin.getOutLine().getResId() != 0) {
            frameBg.setBackgroundResource(skin.getOutLine().getResId());
        } else {
            frameBg.setBackground(null);
        }
        applyBottomImage(skin.getBottomImage());
        if (skin.getTopImage() != null && skin.getTopImage().getResId() != 0) {
            topBg.setImageResource(skin.getTopImage().getResId());
        } else {
            topBg.setImageDrawable(null);
        }
        titleText.setTextColor(skin.getTitleColor());

        // Both buttons take the skin's setting image, with a shared fallback drawable when it is
        // null.
        addNoteBg.setImageResource(skin.getSettingBg() != null ? skin.getSettingBg().getResId() : R.drawable.ws_setting_bg_white_alpha_15);
        settingBg.setImageResource(skin.getSettingBg() != null ? skin.getSettingBg().getResId() : R.drawable.ws_setting_bg_white_alpha_15);
        emptyText.setTextColor(skin.getTextColor());
        // The adapter derives its styling from the raw text and divider colors.
        adapter.setDarkTheme(skin.getTextColor());
        adapter.setDividerColor(skin.getDividerColor());
    }
}
