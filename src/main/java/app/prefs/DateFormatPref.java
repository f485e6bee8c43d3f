/*
 * Settings row for choosing how dates are shown. Its subtitle renders the current time in the
 * stored format. A tap, subject to ClickThrottle, opens a single-choice ListDialog whose rows
 * preview one instant in each available format. DateItemClickListener handles the pick, stores the
 * index and calls back into refreshSubtitle.
 */
package app.prefs;

import common.DateUtils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.core.NotePreferences;
import app.util.AppUtils;
import app.util.ClickThrottle;
import app.event.DialogUtils;

import dialog.ListDialog;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class DateFormatPref extends BasePref implements View.OnClickListener {

    private final TextView subtitleView;

    public DateFormatPref(BaseActivity activity, View root) {
        super(activity, root);
        View itemView = root.findViewById(R.id.pref_date_format);
        itemView.setOnClickListener(this);
        subtitleView = itemView.findViewById(R.id.subtitle);
        refreshSubtitle();
    }

    public void showDateDialog(Activity activity) {
        ListDialog.Builder builder = DialogUtils.createDefaultConfig(activity);
        // Seven previews for pattern indices 0 to 6 are added in order, so a row's position is the
        // index later passed to setDataKind; tapping the third row, for example, saves 2. One
        // timestamp is reused so every row shows the same moment.
        List<String> dates = new ArrayList<>(7);
        long currentDate = System.currentTimeMillis();
        dates.add(DateUtils.format(currentDate, AppUtils.buildDatePattern(0, "yyyy")));
        dates.add(DateUtils.format(currentDate, AppUtils.buildDatePattern(1, "yyyy")));
        dates.add(DateUtils.format(currentDate, AppUtils.buildDatePattern(2, "yyyy")));
        dates.add(DateUtils.format(currentDate, AppUtils.buildDatePattern(3, "yyyy")));
        dates.add(DateUtils.format(currentDate, AppUtils.buildDatePattern(4, "yyyy")));
        dates.add(DateUtils.format(currentDate, AppUtils.buildDatePattern(5, "yyyy")));
        dates.add(DateUtils.format(currentDate, AppUtils.buildDatePattern(6, "yyyy")));
        builder.items = dates;
        builder.title = activity.getResources().getString(R.string.setting_date_kind);
        builder.cancelText = activity.getString(R.string.cancel);
        builder.checkIconRes = R.drawable.vector_radio_selector;
        // Pre-checks the row that matches the stored date kind.
        builder.selectedIndex = NotePreferences.getInstance().getDataKind();
        // The listener receives the builder so it can dismiss this very dialog.
        builder.itemClickListener = new DateItemClickListener(this, activity, builder);
        ListDialog.show(activity, builder);
    }

    public void refreshSubtitle() {
        subtitleView.setText(AppUtils.formatYearDate(System.currentTimeMillis()));
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.allowClick()) {
            showDateDialog(activity);
        }
    }
}
