package app.settings;

import android.view.View;

import app.core.AdManager;
import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

/**
 * Row bound to pref_rate_us. A click calls AdManager.showAppOpenAd and does nothing else.
 */
public class RateUsItem extends PrefItemBase implements View.OnClickListener {
    public RateUsItem(BaseActivity activity, View view) {
        super(activity, view);
        view.findViewById(R.id.pref_rate_us).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        AdManager.showAppOpenAd(this.activity);
    }
}
