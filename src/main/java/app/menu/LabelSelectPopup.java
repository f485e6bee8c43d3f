/*
 * A standalone PopupWindow listing labels in a RecyclerView so the user can pick one for a note,
 * with an add-label row that opens CreateLabelDialog. setup builds the view, scrolls to the note's
 * current label and sizes the window from the label count. The adapter binds each row and marks
 * the row whose id matches the note's label as selected. Any pick, existing or newly created, goes
 * through selectLabel. The theme is captured once at construction for the background, and
 * applyTheme styles each row as it is bound.
 */
package app.menu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.CollectionUtil;

import dialog.CreateLabelDialog;

import java.util.List;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

import app.theme.Theme;
import app.theme.ThemeAware;
import app.theme.ThemeManager;

import app.util2.ClickUtil;
import app.util.ColorUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.ScreenUtils;
import app.util2.ViewUtils;

public class LabelSelectPopup extends PopupWindow implements View.OnClickListener, ThemeAware {

    private BaseActivity activity;
    private List<Label> labels;
    private Note note;
    private Theme theme;
    private LabelAdapter adapter;

    public LabelSelectPopup(BaseActivity context, List<Label> labels, Note note) {
        super(context);
        this.activity = context;
        this.labels = labels;
        this.note = note;
        // Captured before setup because createBackground reads it. Nothing shown updates this
        // field afterwards.
        this.theme = ThemeManager.getInstance().getCurrentTheme();
        setup(context);
    }

    private Drawable createBackground() {
        // A light theme gets the plain background, any other theme the black variant.
        boolean light = theme.isLight();
        return ResourcesCompat.getDrawable(activity.getResources(),
                light ? R.drawable.popup_label_select_bg : R.drawable.popup_label_select_bg_black, null);
    }

    /**
     * The height fits the label count plus one more row, capped at two thirds of the screen and
     * rounded down to whole 48dp rows, then grown by the background padding and 1dp. Example at
     * density 1 on a 900px-high screen with 20 labels: 21*48 = 1008 exceeds 600, and 600 rounds
     * down to 12*48 = 576, before padding and 1px are added.
     */
    private int measureHeight(Drawable background) {
        Rect padding = new Rect();
        // With a null background the padding stays at zero.
        if (background != null) {
            background.getPadding(padding);
        }
        int cellHeight = DensityUtils.dpToPx(activity, 48);
        int screenHeight = ScreenUtils.getScreenHeight(activity);
        int maxHeight = screenHeight * 2 / 3;
        int height = (CollectionUtil.size(labels) + 1) * cellHeight;
        if (height > maxHeight) {
            height = maxHeight;
        }
        // Integer division drops a partial row, so the list area is a whole number of 48dp cells.
        height = cellHeight * (height / cellHeight);
        height += padding.top + padding.bottom;
        height += DensityUtils.dpToPx(activity, 1);
        return height;
    }

    private void setup(BaseActivity context) {
        // The animation style follows the layout direction, so RTL locales get the mirrored top
        // animation.
        boolean isRtl = activity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        setAnimationStyle(isRtl ? R.style.PopupAnimTopRtl : R.style.PopupAnimTop);
        setFocusable(true);
        setOutsideTouchable(true);
        // The window's own background is transparent; the visible background is the drawable set
        // on rootView.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = View.inflate(context, R.layout.popup_label_select, null);
        ViewUtils.setBackground(rootView, createBackground());
        rootView.findViewById(R.id.add_label).setOnClickListener(this);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LabelAdapter();
        recyclerView.setAdapter(adapter);
        // Finds the note's current label. If it is found, that row is scrolled to the top; -1
        // means no match, and the list stays at its start.
        int index = CollectionUtil.indexOf(labels, l -> l.getId() == note.getLabelId());
        if (index != -1) {
            layoutManager.scrollToPositionWithOffset(index, 0);
        }
        setWidth(DensityUtils.dpToPx(this.activity, 200));
        // Measured from rootView's background, which was set above, so its padding is counted.
        setHeight(measureHeight(rootView.getBackground()));
        setContentView(rootView);
        ThemeManager.getInstance().apply(rootView, this);
    }

    public static void selectLabel(Activity activity, Label label) {
        // Only a NoteEditActivity receives the label; for any other activity the call does
        // nothing.
        if (activity instanceof NoteEditActivity) {
            ((NoteEditActivity) activity).setLabelAndLabelLocked(label);
        }
    }

    @Override
    public boolean applyTheme(Theme theme, Object themeMode, View view) {
        if ("themeColor".equals(themeMode) && view instanceof ImageView) {
            ((ImageView) view).setColorFilter(theme.getAccentColor());
            return true;
        } else if ("itemBackground".equals(themeMode)) {
            Drawable normal = DrawableUtils.createRippleDrawable(Color.TRANSPARENT, theme.getPanelColor());
            Drawable selectedDrawable = DrawableUtils.createRippleDrawable(
                    androidx.core.graphics.ColorUtils.setAlphaComponent(theme.getAccentColor(), 57), theme.getPanelColor());
            Drawable background = ColorUtils.createStateDrawable(normal, selectedDrawable, null);
            ViewUtils.setBackground(view, background);
            return true;
        } else if ("divider".equals(themeMode)) {
            view.setBackgroundColor(theme.isDark() ? 0x0FFFFFFF : 0x0F000000);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The tap does nothing when ClickUtil.isClickAllowed(300) returns false.
        if (ClickUtil.isClickAllowed(300)) {
            dismiss();
            // A label created in the dialog also goes through selectLabel, so it too is applied
            // only in a NoteEditActivity.
            new CreateLabelDialog(activity, label -> selectLabel(activity, label)).show();
        }
    }

    private class LabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater inflater;

        public LabelAdapter() {
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LabelViewHolder(inflater.inflate(R.layout.popup_label_select_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The theme is applied on every bind, so recycled rows are restyled too.
            ThemeManager.getInstance().apply(holder.itemView, LabelSelectPopup.this);
            ((LabelViewHolder) holder).bind(labels.get(position));
        }

        @Override
        public int getItemCount() {
            return CollectionUtil.size(labels);
        }
    }

    private class LabelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView title;
        private Label label;

        public LabelViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(com.haibin.calendarview.R.id.title);
            itemView.setOnClickListener(this);
        }

        public void bind(Label label) {
            this.label = label;
            title.setText(label.getTitle());
            long id = label.getId();
            long noteLabelId = note.getLabelId();
            // A note label id of zero or below becomes -1 before the comparison, e.g. a note with
            // label id 0 leaves a label whose id is 0 unselected.
            if (noteLabelId <= 0) {
                noteLabelId = -1;
            }
            itemView.setSelected(id == noteLabelId);
        }

        @Override
        public void onClick(View v) {
            // The label is set before dismiss(), while the popup is still showing.
            selectLabel(activity, label);
            dismiss();
        }
    }
}
