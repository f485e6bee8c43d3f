/*
 * Shows and changes the default label id kept in NotePreferences. The constructor fills the
 * subtitle through updateSubtitle. A click runs loadLabels, which builds the list on the IO
 * executor: a Default entry, an All notes entry, then every stored label. It then finds the saved
 * id's position and opens showLabelPicker on the UI thread. Picking an item stores that label's id
 * and sets the subtitle to its title.
 */
package app.settings;

import dialog.ListDialog;
import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import popup.DialogActions;
import popup.DialogFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.core.LabelFactory;
import app.core.NotePreferences;
import app.event.DialogUtils;
import app.thread2.ThreadPools;
import app.util2.ClickUtil;
import app.dao.LabelDao;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;

import note.notepad.todo.notebook.R;

import app.theme.ThemeManager;

public class DefaultLabelItem extends PrefItemBase implements View.OnClickListener {

    private final TextView subtitleView;

    public DefaultLabelItem(BaseActivity activity, View view) {
        super(activity, view);
        View labelRow = view.findViewById(R.id.pref_default_label);
        labelRow.setOnClickListener(this);
        this.subtitleView = (TextView) labelRow.findViewById(R.id.subtitle);
        // The empty text stays until updateSubtitle's database lookup finishes; ids -1 and 0 are
        // filled at once.
        this.subtitleView.setText("");
        updateSubtitle();
    }

    private void loadLabels(final Activity activity) {
        // The IO task fills this list, and only then posts it to the UI thread, where the dialog
        // listener reads it by position.
        final List<Label> labels = new ArrayList<>();
        ThreadPools.getIoExecutor().execute(() -> {
            // Id -1 stands for the default label, id 0 for all notes
            Label labelDefault = LabelFactory.createCustomLabel(activity.getString(R.string.default_value));
            Label labelAllNotes = LabelFactory.createAllNotesLabel(activity);
            labelDefault.setId(-1L);
            labelAllNotes.setId(0L);
            labels.add(labelDefault);
            labels.add(labelAllNotes);
            // Stored labels come after the two fixed entries, so dialog position 0 is always
            // Default and position 1 is All notes.
            labels.addAll(LabelDao.getInstance().getAllLabels());
            // The first label whose id equals the saved id is taken. For example, saved id 7
            // matches the stored label with id 7. An id whose label no longer exists matches
            // nothing.
            long defaultLabelId = NotePreferences.getInstance().getDefaultLabelId();
            Label selected = null;
            Iterator<Label> iterator = labels.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                Label selectedLabel = iterator.next();
                if (defaultLabelId == selectedLabel.getId()) {
                    selected = selectedLabel;
                    break;
                }
            }
            // An unmatched id falls back to the Default entry, so the dialog preselects position
            // 0.
            if (selected == null) {
                selected = labelDefault;
            }
            int selectedIndex = labels.indexOf(selected);
            // Dialogs must be built on the UI thread, so the picker is posted there with the
            // filled list.
            this.activity.runOnUiThread(() -> showLabelPicker(activity, labels, selectedIndex));
        });
    }

    /**
     * Ids -1 and 0 map straight to string resources; any other id is looked up in LabelDao off the
     * UI thread.
     */
    private void updateSubtitle() {
        final long defaultLabelId = NotePreferences.getInstance().getDefaultLabelId();
        if (defaultLabelId == -1) {
            this.subtitleView.setText(R.string.default_value);
        } else if (defaultLabelId == 0) {
            this.subtitleView.setText(R.string.all_notes);
        } else {
            ThreadPools.getIoExecutor().execute(() -> {
                final Label label = LabelDao.getInstance().getLabel(defaultLabelId);
                this.activity.runOnUiThread(() -> {
                    if (label != null) {
                        this.subtitleView.setText(label.getTitle());
                        return;
                    }
                    // A null label, such as a deleted one, shows the Default text instead.
                    this.subtitleView.setText(R.string.default_value);
                });
            });
        }
    }

    private void showLabelPicker(Activity activity, List<Label> list, int defaultSelectedIndex) {
        final ListDialog.Builder options = DialogUtils.createDefaultConfig(activity);
        List<String> titles = new ArrayList<>(list.size());
        Iterator<Label> it = list.iterator();
        while (it.hasNext()) {
            Label label = it.next();
            titles.add(label.getTitle());
        }
        // The dim behind the dialog is 0.35 on a dark theme and 0.6 otherwise.
        options.dimAmount = ThemeManager.getInstance().getCurrentTheme().isDark() ? 0.35f : 0.6f;
        options.items = titles;
        options.title = activity.getResources().getString(R.string.customize_opening_interface);
        options.negativeText = activity.getString(R.string.cancel);
        options.itemIconRes = R.drawable.vector_radio_selector;
        // A -1 from indexOf would preselect the first row instead of none.
        options.selectedIndex = defaultSelectedIndex != -1 ? defaultSelectedIndex : 0;
        options.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                DialogActions.dismiss(activity, options);
                if (position >= 0 && position < list.size()) {
                    Label label = list.get(position);
                    // The fixed entries store -1 or 0, which updateSubtitle turns back into the
                    // same titles.
                    NotePreferences.getInstance().setDefaultLabelId(label.getId());
                    subtitleView.setText(label.getTitle());
                }
            }
        };
        ListDialog.show(activity, options);
    }

    @Override
    public void onClick(View view) {
        // Labels load only when isFastClick returns true.
        if (ClickUtil.isFastClick()) {
            loadLabels(this.activity);
        }
    }
}
