/*
 * Fragment base that themes its root view when the view is created and listens on the shared event
 * bus while that view exists. onViewCreated applies the current style through onStatus and then
 * subscribes. onDestroyView unsubscribes before the superclass tears the view down, so the
 * subscription covers the view's lifetime. Both event callbacks default to doing nothing.
 */
package dialog3;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.skin.SkinManager;
import app.skin.Style;
import app.skin.TagApplier;

import app.util.EventBus;

import dialog.BaseFragment;

import net.calrorex.notes.activity.base.BaseActivity;

public abstract class EventFragment extends BaseFragment<BaseActivity>
        implements EventBus.Subscriber, TagApplier {

    protected boolean shouldApplyTheme() {
        return true;
    }

    @Override
    public boolean apply(Style style, Object tag, View view) {
        return false;
    }

    @Override
    public void onIntEvent(int event) {
    }

    @Override
    public void onDestroyView() {
        EventBus.getInstance().unsubscribe(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (shouldApplyTheme()) {
            onStatus(SkinManager.getInstance().getStyle());
        }
        EventBus.getInstance().subscribe(this);
    }

    @Override
    public void onEvent(Object event) {
    }

    @Override
    public void onStatus(Style style) {
        // Skipped while rootView is null.
        if (rootView != null) {
            SkinManager.getInstance().applyRecursive(
                    rootView, style, this);
        }
    }
}
