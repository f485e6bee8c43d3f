/*
 * Runs the check-update row: the update badge starts hidden and is shown only if the automatic
 * check started in the constructor reports the app is not up to date, while a tap starts a manual
 * check through UpdateManager.
 */
package app.settings;

import android.view.View;

import app.util2.ViewUtils;

import update.UpdateManager;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

/**
 * 检测更新组件
 */
public class CheckUpdatePref extends PrefItemBase implements View.OnClickListener {

    public CheckUpdatePref(BaseActivity activity, View rootView) {
        super(activity, rootView);
        View container = rootView.findViewById(R.id.pref_check_update);
        container.setOnClickListener(this);
        View icon = container.findViewById(R.id.check_update_icon);
        icon.setVisibility(View.GONE);

        UpdateManager.getInstance().checkForUpdate(activity, result -> {
            boolean hasUpdate = !result.isUpToDate();
            ViewUtils.setVisible(icon, hasUpdate);
        });
    }

    @Override
    public void onClick(View v) {
        UpdateManager.getInstance().checkForUpdateManually(activity);
    }
}
