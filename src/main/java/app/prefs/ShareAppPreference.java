/*
 * Binds the share-app row of the settings view, so that a click passes the hosting activity to
 * IntentUtil.shareApp to start sharing the app.
 */
package app.prefs;

import android.view.View;

import app.common.IntentUtil;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class ShareAppPreference extends BasePref implements View.OnClickListener {

    public ShareAppPreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        rootView.findViewById(R.id.pref_share_app).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        IntentUtil.shareApp(activity);
    }
}
