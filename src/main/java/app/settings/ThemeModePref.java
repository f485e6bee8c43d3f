/*
 * Lets the user choose a theme mode through a list dialog: day, night and, on Android 7.0 and
 * later, follow system. The chosen list position is stored directly as the mode in ThemeStore. The
 * same position drives the subtitle through showMode, so the list order must stay day, night,
 * follow system to match modes 0, 1 and any other value.
 */
package app.settings;

import dialog.ListDialog;
import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import popup.DialogActions;
import popup.DialogFactory;

import app.event.ClickThrottle;
import app.event.DialogUtils;
import app.util2.BuildVersion;

import app.theme.ThemeManager;

import theme.ThemeStore;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

/**
 * 主题模式组件
 */
public class ThemeModePref extends PrefItemBase implements View.OnClickListener {

    private final TextView subtitleView;

    public ThemeModePref(BaseActivity activity, View rootView) {
        super(activity, rootView);
        View container = rootView.findViewById(R.id.pref_theme_mode);
        container.setOnClickListener(this);
        subtitleView = container.findViewById(R.id.subtitle);
        showMode(ThemeStore.getInstance().getThemeMode());
    }

    public void showMode(int mode) {
        // Mode 0 shows day and mode 1 shows night; any other value, such as 2 from the third list
        // entry, shows follow system.
        if (mode == 0) {
            subtitleView.setText(R.string.theme_day);
        } else if (mode == 1) {
            subtitleView.setText(R.string.theme_night);
        } else {
            subtitleView.setText(R.string.theme_follow_system);
        }
    }

    public void showDialog(final Activity activity) {
        List<String> list = new ArrayList<>();
        list.add(activity.getString(R.string.theme_day));
        list.add(activity.getString(R.string.theme_night));
        // The follow-system entry is offered only from Nougat on; below that, the list holds just
        // the two fixed modes.
        if (BuildVersion.isNougatOrLater()) {
            list.add(activity.getString(R.string.theme_follow_system));
        }
        final ListDialog.Builder options = DialogUtils.createConfigWithData(activity, activity.getString(R.string.theme_mode), list);
        // The stored mode also serves as the highlighted row index.
        options.selectedIndex = ThemeStore.getInstance().getThemeMode();
        options.dimAmount = ThemeManager.getInstance().getTheme().isDark() ? 0.35f : 0.6f;
        options.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After dismissal the mode is stored, and the subtitle is updated straight from
                // the position without reading ThemeStore back.
                DialogActions.dismiss(activity, options);
                ThemeStore.getInstance().setThemeMode(position);
                showMode(position);
            }
        };
        ListDialog.show(activity, options);
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.allowClick()) {
            showDialog(activity);
        }
    }
}
