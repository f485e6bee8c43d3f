package page;

import android.view.View;
import android.view.ViewGroup;

import net.calrorex.notes.activity.base.BaseActivity;

/**
 * A page of a ViewPager that owns its view: attach puts the view into the pager, destroy takes it
 * out again.
 */
public abstract class BasePage {
    protected final BaseActivity activity;
    private View contentView;

    public BasePage(BaseActivity activity) {
        this.activity = activity;
    }

    protected abstract View createContentView(ViewGroup container);

    public View getContentView() {
        return contentView;
    }

    public void attach(ViewGroup container) {
        if (contentView == null) contentView = createContentView(container);
        container.addView(contentView);
    }

    public void destroy() {
        if (contentView != null && contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }
}
