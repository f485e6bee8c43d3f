/*
 * Lazily obtains a view and adds it to or removes it from a container on demand.
 */
package app.ui.dialog;

import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicBoolean;

import net.calrorex.notes.activity.base.BaseActivity;

public abstract class ToggleableView {

    protected BaseActivity activity;
    protected View view;
    private AtomicBoolean attached = new AtomicBoolean(true);

    public ToggleableView(BaseActivity activity) {
        this.activity = activity;
    }

    public void attach(ViewGroup group) {
        attached.set(false);
        if (view == null) {
            view = getView();
        }
        // Adds the view only when it has no parent, so repeated attach calls never add it twice.
        if (view.getParent() == null) {
            group.addView(view);
        }
    }

    public void detach() {
        attached.set(true);
        if (view != null && view.getParent() != null) {
            ViewGroup group = (ViewGroup) view.getParent();
            group.removeView(view);
        }
    }

    public View getView() {
        return view;
    }
}
