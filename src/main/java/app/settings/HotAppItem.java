/*
 * Shows the pref_hot_app row only while AppConfig.enabled is true, and a click opens the app wall
 * through AppWallManager.
 */
package app.settings;

import android.view.View;

import app.image.AppConfig;
import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.event.SyncStateEvent;
import app.appwall.AppWallManager;

public class HotAppItem extends PrefItemBase implements View.OnClickListener {

    private final View hotAppView;

    public HotAppItem(BaseActivity activity, View view) {
        super(activity, view);
        this.hotAppView = view.findViewById(R.id.pref_hot_app);
        this.hotAppView.setOnClickListener(this);
        this.hotAppView.setVisibility(AppConfig.enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onEvent(Object obj) {
        if (obj instanceof SyncStateEvent) {
            // The flag can change after construction, so visibility is checked again on each
            // SyncStateEvent.
            this.hotAppView.setVisibility(AppConfig.enabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        AppWallManager.getInstance().showAppWall(this.activity);
    }
}
