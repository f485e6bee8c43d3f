/*
 * Lets the user pick the date display style from a list dialog. Its seven entries are the current
 * time rendered with patterns 0 to 6 from AppUtils.buildDatePattern. Choosing entry n stores n as
 * the date kind in NotePreferences, rewrites the subtitle and notifies EventBus listeners. It then
 * refreshes the search, list and calendar widgets on the IO executor.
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
import app.core.WidgetIntents;
import app.core.WidgetUpdater;
import app.event.AppUtils;
import app.event.ClickThrottle;
import app.event.DialogUtils;
import app.util.EventBus;
import app.thread2.ThreadPools;
import app.util2.DateFormatter;

import app.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

/**
 * 默认日期组件
 */
public class DateFormatPref extends PrefItemBase implements View.OnClickListener {

    private final TextView subtitleView;

    public DateFormatPref(BaseActivity activity, View rootView) {
        super(activity, rootView);
        View container = rootView.findViewById(R.id.pref_date_format);
        container.setOnClickListener(this);
        subtitleView = container.findViewById(R.id.subtitle);
        refreshSubtitle();
    }

    public void showDialog(final Activity activity) {
        ListDialog.Builder options = DialogUtils.createDefaultConfig(activity);
        List<String> list = new ArrayList<>(7);
        // One timestamp is taken once, so all seven previews show the same instant. The list index
        // is the value that gets stored, so the order of these adds must match the pattern numbers
        // 0 to 6.
        long refTime = System.currentTimeMillis();
        list.add(DateFormatter.format(refTime, AppUtils.buildDatePattern(0, "yyyy")));
        list.add(DateFormatter.format(refTime, AppUtils.buildDatePattern(1, "yyyy")));
        list.add(DateFormatter.format(refTime, AppUtils.buildDatePattern(2, "yyyy")));
        list.add(DateFormatter.format(refTime, AppUtils.buildDatePattern(3, "yyyy")));
        list.add(DateFormatter.format(refTime, AppUtils.buildDatePattern(4, "yyyy")));
        list.add(DateFormatter.format(refTime, AppUtils.buildDatePattern(5, "yyyy")));
        list.add(DateFormatter.format(refTime, AppUtils.buildDatePattern(6, "yyyy")));
        // The backdrop is dimmed less under a dark theme (0.35) than under a light one (0.6).
        options.dimAmount = ThemeManager.getInstance().getTheme().isDark() ? 0.35f : 0.6f;
        options.items = list;
        options.title = activity.getResources().getString(R.string.setting_date_kind);
        options.negativeText = activity.getString(R.string.cancel);
        options.itemIconRes = (R.drawable.vector_radio_selector);
        // Pre-selects the stored date kind; values written by this dialog are always list
        // positions 0 to 6.
        options.selectedIndex = NotePreferences.getInstance().getDataKind();
        options.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the preference is written. The subtitle and
                // EventBus listeners then update on the calling thread, while the four widget
                // refreshes are handed to the IO executor.
                DialogActions.dismiss(activity, options);
                NotePreferences.getInstance().setDataKind(position);
                refreshSubtitle();
                EventBus.getInstance().notifyUpdate();
                ThreadPools.getIoExecutor().execute(() -> {
                    WidgetUpdater.refreshSearchWidgets(activity);
                    WidgetIntents.updateAllListWidgets(activity);
                    CalendarWidgetHelper2.sendCalendarWidgetUpdate(activity);
                    CalendarWidgetHelper.updateWidgets(activity);
                });
            }
        };
        ListDialog.show(activity, options);
    }


    public void refreshSubtitle() {
        // Called again after setDataKind, so the text is rebuilt once the new kind is stored.
        subtitleView.setText(AppUtils.formatDate(System.currentTimeMillis()));
    }

    @Override
    public void onClick(View v) {
        // The dialog opens only when ClickThrottle.allowClick returns true; otherwise the tap is
        // ignored.
        if (ClickThrottle.allowClick()) {
            showDialog(activity);
        }
    }
}
