/*
 * Lets the user pick the first day of the calendar week: Sunday, Monday or Saturday. The list
 * position is stored as the week start day in NotePreferences and shown in the subtitle through
 * showDay. It is also pushed to the calendar widgets through both CalendarWidgetHelper classes.
 * The mapping is positional, so the order of list entries must match the cases in showDay.
 */
package app.settings;

import dialog.ListDialog;
import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import popup.DialogActions;
import popup.DialogFactory;

import app.core.CalendarWidgetHelper;
import app.core.CalendarWidgetHelper2;
import app.core.NotePreferences;
import app.event.ClickThrottle;
import app.event.DialogUtils;

import app.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

/**
 * 填充周组件
 */
public class WeekStartPref extends PrefItemBase implements View.OnClickListener {

    private final TextView subtitleView;

    public WeekStartPref(BaseActivity activity, View rootView) {
        super(activity, rootView);
        View container = rootView.findViewById(R.id.pref_week_start_day);
        container.setOnClickListener(this);
        subtitleView = container.findViewById(R.id.subtitle);
        showDay(NotePreferences.getInstance().getWeekStartDay());
    }

    private void showDialog(final Activity activity) {
        final ListDialog.Builder options = DialogUtils.createDefaultConfig(activity);
        // Saturday comes third, so stored value 2 means Saturday; for example, tapping the third
        // entry stores 2, and showDay(2) shows Saturday.
        List<String> list = new ArrayList<>(3);
        list.add(activity.getString(R.string.sunday));
        list.add(activity.getString(R.string.monday));
        list.add(activity.getString(R.string.saturday));
        options.dimAmount = ThemeManager.getInstance().getTheme().isDark() ? 0.35f : 0.6f;
        options.items = list;
        options.title = activity.getResources().getString(R.string.calendar_start_week);
        options.negativeText = activity.getString(R.string.cancel);
        options.itemIconRes = R.drawable.vector_radio_selector;
        // The stored day also serves as the highlighted row index.
        options.selectedIndex = NotePreferences.getInstance().getWeekStartDay();
        options.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogActions.dismiss(activity, options);
                NotePreferences.getInstance().setWeekStartDay(position);
                showDay(position);
                // 同步更新日历小部件
                CalendarWidgetHelper2.sendCalendarWidgetUpdate(activity);
                CalendarWidgetHelper.updateWidgets(activity);
            }
        };
        ListDialog.show(activity, options);
    }

    private void showDay(int weekStartDay) {
        // Values outside 0 to 2 match no case and leave the subtitle unchanged.
        switch (weekStartDay) {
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
            showDialog(activity);
        }
    }
}
