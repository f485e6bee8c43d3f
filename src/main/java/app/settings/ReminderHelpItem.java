/*
 * Shows the reminders-not-working row only while the app is not exempt from battery optimization,
 * and onReset rechecks this. A click requests the exemption. The click is skipped when throttled
 * or when the app is already exempt.
 */
package app.settings;

import android.view.View;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.event.ClickThrottle;
import app.permission.BatteryOptimizationHelper;

public class ReminderHelpItem extends PrefItemBase implements View.OnClickListener {

    /**
     * This is the same activity passed to the superclass, kept here for the battery-optimization
     * calls.
     */
    private final BaseActivity hostActivity;

    private final View reminderView;

    public ReminderHelpItem(BaseActivity activity, View view) {
        super(activity, view);
        this.hostActivity = activity;
        this.reminderView = view.findViewById(R.id.pref_reminders_not_working);
        this.reminderView.setOnClickListener(this);
    }

    @Override
    public void onReset() {
        boolean isIgnoring = BatteryOptimizationHelper.isIgnoringBatteryOptimization(this.hostActivity);
        this.reminderView.setVisibility(isIgnoring ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The exemption is checked again at click time, since it may have been granted after the
        // last onReset.
        if (!ClickThrottle.allowClick() || BatteryOptimizationHelper.isIgnoringBatteryOptimization(this.hostActivity)) {
            return;
        }
        BatteryOptimizationHelper.requestIgnoreBatteryOptimization(this.hostActivity);
    }
}
