/*
 * Binds the rate-us row of the settings view; a click hands the hosting activity to
 * AdManager.showAppOpenAd, and this class does nothing else.
 */
package app.prefs;

import android.view.View;

import app.core.AdManager;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class RateUsPreference extends BasePref implements View.OnClickListener {

    public RateUsPreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        rootView.findViewById(R.id.pref_rate_us).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AdManager.showAppOpenAd(activity);
    }
}
