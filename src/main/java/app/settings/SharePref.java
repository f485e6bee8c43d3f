/*
 * Attaches a click listener to the share row; each tap hands the host activity to
 * AppUtil.shareApp, and the item keeps no state of its own.
 */
package app.settings;

import android.view.View;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

/**
 * 分享应用
 */
public class SharePref extends PrefItemBase implements View.OnClickListener {
    public SharePref(BaseActivity activity, View rootView) {
        super(activity, rootView);
        rootView.findViewById(R.id.pref_share_app).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        app.util2.AppUtil.shareApp(activity);
    }
}
