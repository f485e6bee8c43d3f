/*
 * Common base for settings rows: it keeps the hosting activity, offers empty onEvent and release
 * hooks to override, and has a null-safe helper that disables a view and dims it to 30% opacity.
 */
package app.prefs;

import android.view.View;

import net.calrorex.notes.activity.base.BaseActivity;

public abstract class BasePref {
    protected BaseActivity activity;

    public BasePref(BaseActivity activity, View root) {
        this.activity = activity;
    }

    public void onEvent(Object event) {
    }

    public void release() {
    }

    public static void setEnabledWithAlpha(View view, boolean enabled) {
        if (view != null) {
            view.setAlpha(enabled ? 1.0f : 0.3f);
            view.setEnabled(enabled);
        }
    }
}
