package app.util2;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.core.view.ViewCompat;

import java.util.function.Predicate;

public class ViewUtils {

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) view.setBackground(drawable);
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        setBackground(view, drawable);
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        setBackground(view, drawable);
    }

    public static boolean isRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * True when the view and all its ancestors are visible and it is attached to a window.
     */
    public static boolean isDisplayed(View view) {
        return view != null && view.isShown();
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setGone(View view, boolean gone) {
        setVisible(view, !gone);
    }

    public static boolean isChecked(View view) {
        return view instanceof Checkable ? ((Checkable) view).isChecked() : view.isSelected();
    }

    public static void setChecked(View view, boolean checked) {
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        } else {
            view.setSelected(checked);
        }
    }

    /**
     * Hides the view while hidden is true (the folded answers of SubscriptionManagerActivity).
     */
    public static void setTextSelected(View view, boolean hidden) {
        if (view != null) view.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public static void setPaddingPx(View view, int padding) {
        view.setPadding(padding, padding, padding, padding);
    }

    /**
     * Enables or disables the view and, for a group, all its descendants.
     */
    public static void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setViewEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Sets the enabled state of the group's descendants, leaving out those that skip accepts.
     */
    public static void setChildrenEnabled(View view, boolean enabled, Predicate<View> skip) {
        if (!(view instanceof ViewGroup)) return;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (skip != null && skip.test(child)) continue;
            child.setEnabled(enabled);
            setChildrenEnabled(child, enabled, skip);
        }
    }

    public static void post(View view, Runnable runnable) {
        view.post(runnable);
    }

    /**
     * Runs at once when the view is already laid out, else after its next layout.
     */
    public static void postWhenLaidOut(final View view, final Runnable runnable) {
        if (ViewCompat.isLaidOut(view)) {
            runnable.run();
            return;
        }
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                v.removeOnLayoutChangeListener(this);
                runnable.run();
            }
        });
    }
}
