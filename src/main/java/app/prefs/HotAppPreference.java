/*
 * Shows or hides the hot-app row from the AppConfig.enabled flag and opens the app wall through
 * AppWallManager when the row is clicked.
 */
package app.prefs;

import android.view.View;

import app.image.AppConfig;

import net.calrorex.notes.activity.base.BaseActivity;

import app.events.HotAppChangedEvent;
import app.appwall.AppWallManager;

import note.notepad.todo.notebook.R;

public class HotAppPreference extends BasePref implements View.OnClickListener {
    private final View container;

    public HotAppPreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        container = rootView.findViewById(R.id.pref_hot_app);
        container.setOnClickListener(this);
        // Shown only while AppConfig.enabled is set. onEvent reapplies this on
        // HotAppChangedEvent, since the flag can change after construction.
        container.setVisibility(AppConfig.enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onEvent(Object any) {
        if (any instanceof HotAppChangedEvent) {
            container.setVisibility(AppConfig.enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The click handler does not check the flag again; it relies on the row being GONE while the
     * feature is off, since a GONE view receives no clicks.
     */
    @Override
    public void onClick(View v) {
        AppWallManager.getInstance().showAppWall(activity);
    }
}
