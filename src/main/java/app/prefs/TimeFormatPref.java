/*
 * Settings row for the time display format, with two choices. The subtitle reflects
 * NotePreferences.getTimeKind. A tap opens a single-choice ListDialog under ClickThrottle, and the
 * position of the chosen row is stored as the time kind.
 */
package app.prefs;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.core.NotePreferences;
import app.util.ClickThrottle;
import app.event.DialogUtils;
import app.util.EventBus;

import popup.DialogHelper;
import dialog.ListDialog;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class TimeFormatPref extends BasePref implements View.OnClickListener {

    private final TextView subtitleView;

    public TimeFormatPref(BaseActivity activity, View root) {
        super(activity, root);
        View itemView = root.findViewById(R.id.pref_time_format);
        itemView.setOnClickListener(this);
        subtitleView = itemView.findViewById(R.id.subtitle);
        refreshSubtitle();
    }

    private void showTimeFormatDialog(Activity activity) {
        ListDialog.Builder builder = DialogUtils.createDefaultConfig(activity);
        // Row order defines the stored values: position 0 is the setting_time_kind_12 string and
        // position 1 is the setting_time_kind_default string.
        List<String> dates = new ArrayList<>(2);
        dates.add(activity.getString(R.string.setting_time_kind_12));
        dates.add(activity.getString(R.string.setting_time_kind_default));
        builder.items = dates;
        builder.title = activity.getResources().getString(R.string.setting_time_kind);
        builder.cancelText = activity.getString(R.string.cancel);
        builder.checkIconRes = R.drawable.vector_radio_selector;
        // Pre-checks the row for the currently saved kind.
        builder.selectedIndex = NotePreferences.getInstance().getTimeKind();
        builder.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismiss, save, then refresh this subtitle and call EventBus.refresh. Unlike the
                // date-format listener, this handler updates no widgets.
                DialogHelper.dismiss(activity, builder);
                NotePreferences.getInstance().setTimeKind(position);
                refreshSubtitle();
                EventBus.getInstance().refresh();
            }
        };
        ListDialog.show(activity, builder);
    }

    /**
     * Reads the saved kind rather than taking a parameter. A value other than 0 or 1 matches no
     * case and leaves the subtitle text as it was.
     */
    private void refreshSubtitle() {
        int value = NotePreferences.getInstance().getTimeKind();
        switch (value) {
            case 0:
                subtitleView.setText(R.string.setting_time_kind_12);
                break;
            case 1:
                subtitleView.setText(R.string.setting_time_kind_default);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.allowClick()) {
            showTimeFormatDialog(activity);
        }
    }
}
