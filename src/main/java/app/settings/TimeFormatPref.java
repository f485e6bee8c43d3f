/*
 * Lets the user choose between two time display styles in a list dialog. Position 0 is the 12-hour
 * entry and position 1 the default entry. The position is stored as the time kind in
 * NotePreferences, and refreshSubtitle maps it back to the same two labels. After a choice the
 * dialog closes, the subtitle updates and EventBus listeners are notified.
 */
package app.settings;

import dialog.ListDialog;
import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import popup.DialogActions;
import popup.DialogFactory;

import app.core.NotePreferences;
import app.event.ClickThrottle;
import app.event.DialogUtils;
import app.util.EventBus;

import app.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

/**
 * 时间选项组件
 */
public class TimeFormatPref extends PrefItemBase implements View.OnClickListener {

    private final TextView subtitleView;

    public TimeFormatPref(BaseActivity activity, View rootView) {
        super(activity, rootView);
        View container = rootView.findViewById(R.id.pref_time_format);
        container.setOnClickListener(this);
        subtitleView = container.findViewById(R.id.subtitle);
        refreshSubtitle();
    }

    private void showDialog(final Activity activity) {
        final ListDialog.Builder options = DialogUtils.createDefaultConfig(activity);
        // List order defines the stored values: index 0 is the 12-hour label and index 1 the
        // default label, matching the cases in refreshSubtitle.
        List<String> list = new ArrayList<>(2);
        list.add(activity.getString(R.string.setting_time_kind_12));
        list.add(activity.getString(R.string.setting_time_kind_default));
        // Dark themes dim the backdrop to 0.35 and light ones to 0.6.
        options.dimAmount = ThemeManager.getInstance().getTheme().isDark() ? 0.35f : 0.6f;
        options.items = list;
        options.title = activity.getResources().getString(R.string.setting_time_kind);
        options.negativeText = activity.getString(R.string.cancel);
        options.itemIconRes = (R.drawable.vector_radio_selector);
        // The stored time kind also serves as the highlighted row index.
        options.selectedIndex = NotePreferences.getInstance().getTimeKind();
        options.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogActions.dismiss(activity, options);
                NotePreferences.getInstance().setTimeKind(position);
                refreshSubtitle();
                // Unlike the date setting, no widgets are refreshed here; only EventBus listeners
                // are told.
                EventBus.getInstance().notifyUpdate();
            }
        };
        ListDialog.show(activity, options);
    }

    private void refreshSubtitle() {
        int timeKind = NotePreferences.getInstance().getTimeKind();
        // Only kinds 0 and 1 set text; any other value leaves the subtitle as the layout or an
        // earlier call left it.
        switch (timeKind) {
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
            showDialog(activity);
        }
    }
}
