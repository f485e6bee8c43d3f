/*
 * Lets the user choose the default label id kept in NotePreferences and shows the current choice
 * as the row subtitle. Id -1 means the default label and 0 means all notes; any other id refers to
 * a label stored through LabelDao. Database reads run on the ThreadPool executor, and their
 * results are applied back on the UI thread. This happens both when the subtitle is refreshed and
 * when the picker list is built on click.
 */
package app.prefs;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import popup.DialogHelper;
import dialog.ListDialog;

import app.event.DialogUtils;
import app.core.LabelHelper;
import app.core.NotePreferences;
import app.dao.LabelDao;
import app.util2.ClickUtil;
import app.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;

import note.notepad.todo.notebook.R;

public class LabelPreference extends BasePref implements View.OnClickListener {
    private final TextView labelText;

    public LabelPreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        View labelView = rootView.findViewById(R.id.pref_default_label);
        labelView.setOnClickListener(this);
        labelText = labelView.findViewById(R.id.subtitle);
        // Cleared first so that no stale layout text shows while a stored label title is still
        // being read in the background.
        labelText.setText("");
        refreshLabelTitle();
    }

    /**
     * Builds the picker list off the UI thread, with the two synthetic entries first and then
     * every stored label, so each picker position maps directly to a list index.
     */
    private void loadLabels(Activity activity) {
        ThreadPool.getExecutor().execute(() -> {
            List<Label> labels = new ArrayList<>();
            Label defaultLabel = LabelHelper.createLabel(activity.getString(R.string.default_value));
            Label allNotesLabel = LabelHelper.createAllNotesLabel(activity);
            // Id -1 stands for the default label, 0 for all notes
            defaultLabel.setId(-1L);
            allNotesLabel.setId(0L);
            labels.add(defaultLabel);
            labels.add(allNotesLabel);
            labels.addAll(LabelDao.getInstance().getAllLabels());

            long currentId = NotePreferences.getInstance().getDefaultLabelId();
            Label currentLabel = null;
            for (Label label : labels) {
                if (currentId == label.getId()) {
                    currentLabel = label;
                    break;
                }
            }
            // A stored id that matches no entry, such as a deleted label, falls back to the
            // default entry at index 0; a stored id of 0 selects index 1.
            int currentIndex = labels.indexOf(currentLabel != null ? currentLabel : defaultLabel);
            this.activity.runOnUiThread(() -> showLabelPicker(activity, labels, currentIndex));
        });
    }

    private void showLabelPicker(Activity activity, List<Label> labels, int currentIndex) {
        ListDialog.Builder builder = DialogUtils.createDefaultConfig(activity);
        List<String> labelTitles = new ArrayList<>(labels.size());
        for (Label label : labels) {
            labelTitles.add(label.getTitle());
        }
        builder.items = labelTitles;
        builder.title = activity.getResources().getString(R.string.customize_opening_interface);
        builder.negativeButtonText = activity.getString(R.string.cancel);
        builder.checkedDrawableRes = R.drawable.vector_radio_selector;
        // Keeps an index of -1 from indexOf from reaching the dialog as the checked position.
        builder.checkedPosition = currentIndex == -1 ? 0 : currentIndex;
        builder.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                DialogHelper.dismiss(activity, builder);
                // Positions outside the list are ignored after dismissing, which leaves the stored
                // id and the subtitle unchanged.
                if (position >= 0 && position < labels.size()) {
                    Label selectedLabel = labels.get(position);
                    NotePreferences.getInstance().setDefaultLabelId(selectedLabel.getId());
                    labelText.setText(selectedLabel.getTitle());
                }
            }
        };
        ListDialog.show(activity, builder);
    }

    private void refreshLabelTitle() {
        long currentId = NotePreferences.getInstance().getDefaultLabelId();
        // The two synthetic ids are resolved from string resources without touching the database;
        // a label that is missing from the database shows the default text.
        if (currentId == -1) {
            labelText.setText(R.string.default_value);
        } else if (currentId == 0) {
            labelText.setText(R.string.all_notes);
        } else {
            ThreadPool.getExecutor().execute(() -> {
                Label label = LabelDao.getInstance().getLabel(currentId);
                activity.runOnUiThread(() -> {
                    if (label != null) {
                        labelText.setText(label.getTitle());
                    } else {
                        labelText.setText(R.string.default_value);
                    }
                });
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickUtil.isValidClick()) {
            loadLabels(activity);
        }
    }
}
