/*
 * Settings row for the first day of the calendar week. The index stored in NotePreferences drives
 * both the subtitle and the dialog's pre-checked row. Picking a row saves its position as the new
 * index and updates the subtitle without re-reading the preference. Taps go through ClickThrottle
 * before the dialog opens.
 */
package app.prefs;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.core.NotePreferences;
import app.util.ClickThrottle;
import app.event.DialogUtils;

import popup.DialogHelper;
import dialog.ListDialog;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class WeekStartPref extends BasePref implements View.OnClickListener {

    private final TextView subtitleView;

    public WeekStartPref(BaseActivity activity, View root) {
        super(activity, root);
        View itemView = root.findViewById(R.id.pref_week_start_day);
        itemView.setOnClickListener(this);
        subtitleView = itemView.findViewById(R.id.subtitle);
        updateSubtitle(NotePreferences.getInstance().getWeekStartDay());
    }

    private void showWeekDialog(Activity activity) {
        ListDialog.Builder builder = DialogUtils.createDefaultConfig(activity);
        // Positions are the stored values (0 sunday, 1 monday, 2 saturday), so this order must
        // match the cases in updateSubtitle.
        List<String> weeks = new ArrayList<>(3);
        weeks.add(activity.getString(R.string.sunday));
        weeks.add(activity.getString(R.string.monday));
        weeks.add(activity.getString(R.string.saturday));
        builder.items = weeks;
        builder.title = activity.getResources().getString(R.string.calendar_start_week);
        builder.cancelText = activity.getString(R.string.cancel);
        builder.checkIconRes = R.drawable.vector_radio_selector;
        builder.selectedIndex = NotePreferences.getInstance().getWeekStartDay();
        builder.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking the third row, for example, calls setWeekStartDay(2) and sets the
                // subtitle to the saturday string.
                DialogHelper.dismiss(activity, builder);
                NotePreferences.getInstance().setWeekStartDay(position);
                updateSubtitle(position);
            }
        };
        ListDialog.show(activity, builder);
    }

    /**
     * Values outside 0 to 2 match no case and leave whatever text the subtitle view already holds.
     */
    private void updateSubtitle(int value) {
        switch (value) {
            case 0:
                subtitleView.setText(R.string.sunday);
                break;
            case 1:
                subtitleView.setText(R.string.monday);
                break;
            case 2:
                subtitleView.setText(R.string.saturday);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.allowClick()) {
            showWeekDialog(activity);
        }
    }
}
