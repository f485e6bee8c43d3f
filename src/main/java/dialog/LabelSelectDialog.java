/*
 * Lets the user pick a label to move a set of notes into. showForNotes loads and sorts labels on
 * the IO pool, then showDialog on the UI thread either lists them in this dialog or, when there
 * are none, opens label creation directly. A row click and the add-label button (through
 * CreateLabelDialog) both end in moveNotesToLabel. That method drops notes already in the target
 * on a background thread, writes the change, and refreshes widgets, data listeners and cloud sync.
 * The window height follows the label count and is recomputed on configuration changes.
 */
package dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.CollectionUtil;
import com.lb.library.configuration.ConfigurationLinearLayout;

import app.config.ConfigurationListener;
import app.core.LabelFactory;
import app.core.NoteSorter;
import app.core.WidgetIntents;
import app.core.WidgetUpdater;
import app.dialog.ThemedDialog;
import app.util.EventBus;
import app.thread2.ThreadPools;
import app.util2.ClickUtil;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.ScreenUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

import cloud.dalvetec.CloudSyncManager;

import app.dao.LabelDao;
import dao.NoteDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

import app.theme.Theme;
import app.theme.ThemeManager;

public class LabelSelectDialog extends ThemedDialog implements View.OnClickListener, ConfigurationListener {

    /**
     * Rows shown by the adapter, in the order set by NoteSorter. The size of this list also sets
     * the window height, one row per entry.
     */
    private List<Label> labels;
    /**
     * Notes to move. moveNotesToLabel removes entries from this list in place, so showForNotes
     * passes a copy.
     */
    private List<Note> notes;
    private LabelAdapter adapter;

    public LabelSelectDialog(BaseActivity activity, List<Label> labels, List<Note> notes) {
        super(activity);
        this.labels = labels;
        this.notes = notes;
    }

    /**
     * Proceeds only when ClickUtil.isFastClick() returns true. The label from
     * LabelFactory.createAllNotesLabel, with its count read from NoteDao, is prepended only when
     * at least one label exists. An empty result therefore still reaches showDialog empty and
     * opens label creation. The notes list is copied because the move step removes items from it.
     */
    public static void showForNotes(BaseActivity activity, List<Note> notes) {
        if (ClickUtil.isFastClick()) {
            ThreadPools.getIoExecutor().execute(() -> {
                List<Label> labels = LabelDao.getInstance().getAllLabels();
                if (!labels.isEmpty()) {
                    Label allNote = LabelFactory.createAllNotesLabel(activity);
                    allNote.setCount(NoteDao.getInstance().getNoteCount(allNote));
                    labels.add(0, allNote);
                }
                NoteSorter.sortLabels(labels);
                activity.runOnUiThread(() -> showDialog(activity, labels, new ArrayList<>(notes)));
            });
        }
    }

    /**
     * With no labels there is nothing to pick, so the create-label dialog opens and the new label
     * becomes the move target.
     */
    public static void showDialog(BaseActivity activity, List<Label> labels, List<Note> notes) {
        if (labels.isEmpty()) {
            new CreateLabelDialog(activity, label -> moveNotesToLabel(activity, labels, notes, label)).show();
        } else {
            new LabelSelectDialog(activity, labels, notes).show();
        }
    }

    /**
     * Inside NoteEditActivity only the editor's label is set and nothing is written here.
     * Otherwise, on the IO pool, moving notes that are already in a type -1 target with a labelId
     * of 0 or less are dropped; for any other target with a positive count, notes already in it
     * are dropped. Example: moving three notes into a label that already holds two of them writes
     * one note and shows move_success. If all three were there, nothing is written and
     * note_already_exists_in_label is shown.
     */
    private static void moveNotesToLabel(Activity activity, List<Label> labels, List<Note> notes, Label targetLabel) {
        if (activity instanceof NoteEditActivity) {
            ((NoteEditActivity) activity).setLabelAndLabelLocked(targetLabel);
            return;
        }
        ThreadPools.getIoExecutor().execute(() -> {
            if (targetLabel.getType() == -1) {
                List<Note> allNotes = NoteDao.getInstance().getNotesByFolder(targetLabel);
                CollectionUtil.removeMatching(allNotes, (note) -> note.getLabelId() > 0);
                notes.removeAll(allNotes);
            } else if (targetLabel.getCount() > 0) {
                List<Note> existNotes = NoteDao.getInstance().getNotesByFolder(targetLabel);
                notes.removeAll(existNotes);
            }

            if (!notes.isEmpty()) {
                // Set labelLocked flag based on the label's lockDate
                Map<Long, Label> labelMap = new HashMap<>();
                // The lock flag comes from each note's current label, found by id in this map. A
                // note whose label id is not in the list gets false.
                for (Label label : labels) {
                    labelMap.put(label.getId(), label);
                }
                for (Note note : notes) {
                    Label label = labelMap.get(note.getLabelId());
                    note.setLabelLocked(label != null && label.getLockDate() > 0);
                }
                // After the write, widgets showing these notes and all list widgets are refreshed,
                // listeners are told the data changed, and a delayed cloud sync is queued.
                LabelDao.getInstance().updateNotesLabel(notes, targetLabel, 0);
                WidgetUpdater.refreshWidgetsOfNotes(activity, notes);
                WidgetIntents.updateAllListWidgets(activity);
                EventBus.getDefault().notifyDataChanged();
                CloudSyncManager.startSyncDelayed();
            }
            // Runs for both outcomes. An empty list here means every note was already in the
            // target.
            ToastUtils.show(activity, notes.isEmpty() ? R.string.note_already_exists_in_label : R.string.move_success);
        });
    }

    @Override
    public boolean applyTheme(Theme currentTheme, Object token, View view) {
        // Only ImageViews tagged "themeColor" are tinted with the primary color, and only those
        // with a click listener also get a ripple background. Other tokens go to the base class.
        if ("themeColor".equals(token) && view instanceof ImageView) {
            ((ImageView) view).setColorFilter(currentTheme.getPrimaryColor());
            if (view.hasOnClickListeners()) {
                ViewUtils.setBackground(view, DrawableUtils.createRippleDrawable(Color.TRANSPARENT, currentTheme.getPressedColor()));
            }
            return true;
        }
        return super.applyTheme(currentTheme, token, view);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reached through the listener that createContentView sets on the
        // ConfigurationLinearLayout; it resizes the open window in place.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.height = getWindowHeight(newConfig);
            window.setAttributes(layoutParams);
        }
    }

    @Override
    protected int getWindowHeight(Configuration newConfig) {
        // One 56dp row per label plus one extra row, plus 17dp at the bottom. This is capped at
        // screen height minus 64dp in landscape, or two thirds of screen height in portrait.
        // Example: 4 labels give 5 × 56 + 17 = 297dp; on a 1920px-tall portrait screen the cap is
        // 1280px.
        int labelHeight = DensityUtils.dpToPx(activity, 56);
        int bottomHeight = DensityUtils.dpToPx(activity, 17);
        int expectHeight = (labels.size() + 1) * labelHeight + bottomHeight;

        int maxHeight;
        if (ScreenUtils.isLandscape(newConfig)) {
            maxHeight = ScreenUtils.getScreenHeight(activity) - DensityUtils.dpToPx(activity, 64);
        } else {
            maxHeight = 2 * ScreenUtils.getScreenHeight(activity) / 3;
        }
        return Math.min(maxHeight, expectHeight);
    }

    @Override
    public void onClick(View v) {
        // Same isFastClick gate as showForNotes. This dialog closes first, then the create-label
        // dialog moves the notes into the new label.
        if (ClickUtil.isFastClick()) {
            dismiss();
            new CreateLabelDialog(activity, label -> moveNotesToLabel(activity, labels, notes, label)).show();
        }
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, Bundle savedInstanceState) {
        // Registering this dialog as the layout's configuration listener is what makes
        // onConfigurationChanged run.
        ConfigurationLinearLayout contentView = (ConfigurationLinearLayout) layoutInflater.inflate(R.layout.dialog_label_select, null);
        contentView.setOnConfigurationChangeListener(this);

        View addButton = contentView.findViewById(R.id.add_label);
        addButton.setOnClickListener(this);

        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter = new LabelAdapter());
        return contentView;
    }

    private class LabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater inflater = getLayoutInflater();

        @Override
        public int getItemCount() {
            return CollectionUtil.size(labels);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Theme tokens in the item view go through this dialog's applyTheme before the label
            // is bound.
            ThemeManager.getInstance().apply(holder.itemView, LabelSelectDialog.this);
            ((LabelViewHolder) holder).bind(labels.get(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LabelViewHolder(inflater.inflate(R.layout.dialog_label_select_item, parent, false));
        }
    }

    private class LabelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleView;
        private TextView countView;
        private Label label;

        public LabelViewHolder(@NonNull View itemView) {
            super(itemView);
            // The title id comes from the calendar view library's R class, so the item layout must
            // use that id.
            titleView = itemView.findViewById(com.haibin.calendarview.R.id.title);
            countView = itemView.findViewById(R.id.count);
            itemView.setOnClickListener(this);
        }

        public void bind(Label label) {
            this.label = label;
            titleView.setText(label.getTitle());
            int count = label.getCount();
            // The singular string is used only for exactly one. Zero and larger counts take the
            // plural, e.g. "0 notes", "1 note", "5 notes".
            countView.setText(count + " " + activity.getString(count == 1 ? R.string.note : R.string.notes));
        }

        @Override
        public void onClick(View v) {
            // The move runs on the IO pool (or only sets the editor label), so the dialog closes
            // without waiting for it.
            moveNotesToLabel(activity, labels, notes, label);
            dismiss();
        }
    }
}
