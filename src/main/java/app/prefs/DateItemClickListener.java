/*
 * Click handler for the date-format dialog. On a pick it closes the dialog, saves the row position
 * as the date kind and refreshes the owning DateFormatPref's subtitle.
 */
package app.prefs;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import app.core.WidgetIntents;
import app.core.NotePreferences;
import app.core.WidgetUpdater;
import app.util.EventBus;

import popup.DialogHelper;
import dialog.ListDialog;

import app.thread.ThreadPool;

class DateItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Owning row; it also supplies the activity used for the widget updates.
     */
    final DateFormatPref pref;
    final Activity activity;
    final ListDialog.Builder builder;

    DateItemClickListener(DateFormatPref pref, Activity activity, ListDialog.Builder builder) {
        this.pref = pref;
        this.activity = activity;
        this.builder = builder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DialogHelper.dismiss(activity, builder);
        NotePreferences.getInstance().setDataKind(position);
        pref.refreshSubtitle();
        EventBus.getInstance().refresh();

        // Widget updates run on the background executor, while the subtitle update and EventBus
        // refresh above stay on the calling thread.
        ThreadPool.getExecutor().execute(() -> {
            WidgetUpdater.refreshSearchWidgets(pref.activity);
            WidgetIntents.updateAllListWidgets(pref.activity);
        });
    }
}
