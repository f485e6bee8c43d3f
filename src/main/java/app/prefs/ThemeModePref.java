/*
 * Settings row for day, night or follow-system theme. The stored mode comes from ThemeManager and
 * is shown as the subtitle. A tap opens a single-choice dialog, and a pick saves the row position
 * as the new mode and updates the subtitle directly, without re-reading the stored value.
 */
package app.prefs;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.theme.ThemeManager;
import app.util.ClickThrottle;
import app.event.DialogUtils;

import common.DeviceUtils;

import popup.DialogHelper;
import dialog.ListDialog;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class ThemeModePref extends BasePref implements View.OnClickListener {

    private final TextView subtitleView;

    public ThemeModePref(BaseActivity activity, View root) {
        super(activity, root);
        View itemView = root.findViewById(R.id.pref_theme_mode);
        itemView.setOnClickListener(this);
        subtitleView = itemView.findViewById(R.id.subtitle);

        int mode = ThemeManager.getInstance().readThemeMode();
        updateSubtitle(mode);
    }

    /**
     * 0 maps to day and 1 to night; any other value, such as 2, falls through to follow-system.
     */
    public void updateSubtitle(int mode) {
        if (mode == 0) {
            subtitleView.setText(R.string.theme_day);
        } else if (mode == 1) {
            subtitleView.setText(R.string.theme_night);
        } else {
            subtitleView.setText(R.string.theme_follow_system);
        }
    }

    public void showThemeDialog(Activity activity) {
        List<String> values = new ArrayList<>();
        values.add(activity.getString(R.string.theme_day));
        values.add(activity.getString(R.string.theme_night));
        // The follow-system row is added only when DeviceUtils reports support, so when present it
        // is position 2 and list positions equal the mode numbers.
        if (DeviceUtils.supportsSystemTheme()) {
            values.add(activity.getString(R.string.theme_follow_system));
        }

        ListDialog.Builder builder = DialogUtils.createConfigWithData(activity, activity.getString(R.string.theme_mode), values);
        builder.selectedIndex = ThemeManager.getInstance().readThemeMode();
        builder.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking night, for example, saves position 1 through setThemeMode(1) and sets
                // the subtitle to theme_night.
                DialogHelper.dismiss(activity, builder);
                ThemeManager.getInstance().setThemeMode(position);
                updateSubtitle(position);
            }
        };

        ListDialog.show(activity, builder);
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.allowClick()) {
            showThemeDialog(activity);
        }
    }
}
