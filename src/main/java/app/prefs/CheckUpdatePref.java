/*
 * Settings row for update checks. Its badge icon starts hidden and is shown only when the
 * asynchronous queryUpdateResult callback reports a result that is not latest. Tapping the row
 * asks UpdateManager to run a check.
 */
package app.prefs;

import app.util2.ViewUtils;

import android.view.View;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import update.UpdateManager;

public class CheckUpdatePref extends BasePref implements View.OnClickListener {

    public CheckUpdatePref(BaseActivity activity, View root) {
        super(activity, root);
        View itemView = root.findViewById(R.id.pref_check_update);
        itemView.setOnClickListener(this);
        View icon = itemView.findViewById(R.id.check_update_icon);
        icon.setVisibility(View.GONE);

        UpdateManager.getInstance().queryUpdateResult(activity, (result) -> {
            ViewUtils.setVisible(icon, !result.isLatest());
        });
    }

    @Override
    public void onClick(View v) {
        UpdateManager.getInstance().checkUpdate(activity);
    }
}
