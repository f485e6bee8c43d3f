package app.dialog;

import android.os.Bundle;
import android.view.View;

import net.calrorex.notes.activity.base.BaseActivity;

import dialog.BaseFragment;

import app.util.EventBus;

import app.theme.Theme;
import app.theme.ThemeAware;
import app.theme.ThemeManager;

/**
 * 带有主题框架的 ListFragment
 *
 */
public abstract class ThemedListFragment extends BaseFragment<BaseActivity> implements EventBus.EventListener, ThemeAware {

    /**
     * Return false to skip the initial theme pass in onViewCreated.
     */
    protected boolean shouldApplyTheme() {
        return true;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onViewCreated, so each view lifetime registers exactly
        // once.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // rootView is null before the view exists. In that case no theme is applied.
        if (rootView != null) {
            ThemeManager.getInstance().dispatch(rootView, theme, this);
        }
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        return false;
    }

    @Override
    public void onIntEvent(int offset) {

    }

    @Override
    public void onEvent(Object event) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The theme is applied once with the current theme. Later changes need another applyTheme
        // call.
        if (shouldApplyTheme()) {
            onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        }
        EventBus.getDefault().register(this);
    }
}
