/*
 * Colors a Toolbar and its descendants to match a Theme. apply sets the title and subtitle colors
 * at once and posts tintChildren through ViewUtils.post to run later. tintChildren walks the view
 * tree breadth-first with a queue: tagged views are handed to ThemeManager.applyTag, while
 * untagged ImageViews and TextViews with an id get a pressed-color selector background and the
 * theme's content color.
 */
package app.event;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

import java.util.LinkedList;

import app.theme.Theme;
import app.theme.ThemeManager;
import app.util2.DrawableUtils;
import app.util2.ViewUtils;

public class ToolbarTinter {
    public static void apply(final Toolbar toolbar, final Theme theme) {
        toolbar.setTitleTextColor(theme.getContentColor());
        toolbar.setSubtitleTextColor(theme.getSecondaryContentColor());

        ViewUtils.post(toolbar, new Runnable() {
            @Override
            public void run() {
                tintChildren(toolbar, theme);
            }
        });
    }

    public static void tintChildren(Toolbar toolbar, Theme theme) {
        tintMenuIcons(toolbar);
        final LinkedList<ViewGroup> parents = new LinkedList<>();
        parents.add(toolbar);
        while (!parents.isEmpty()) {
            final ViewGroup parent = parents.removeFirst();
            for (int i = 0; i < parent.getChildCount(); i++) {
                final View child = parent.getChildAt(i);
                final Object tag = child.getTag();
                // A view tagged "ignore" is skipped along with its whole subtree, since continue
                // also skips queuing its children.
                if ("ignore".equals(tag)) {
                    continue;
                }
                if (tag != null) {
                    ThemeManager.getInstance().applyTag(child, theme, null, tag);
                } else {
                    if (child instanceof ImageView) {
                        ImageView image = (ImageView) child;
                        ViewUtils.setBackground(image, DrawableUtils.createSelector(0, theme.getPressedColor()));
                        ImageViewCompat.setImageTintList(image, ColorStateList.valueOf(theme.getContentColor()));
                    } else if (child instanceof TextView) {
                        // TextViews without an id are left with their own colors and background.
                        if (child.getId() != 0) {
                            TextView textView = (TextView) child;
                            ViewUtils.setBackground(textView, DrawableUtils.createSelector(0, theme.getPressedColor()));
                            textView.setTextColor(theme.getContentColor());
                            Drawable[] drawables = textView.getCompoundDrawables();
                            boolean change = false;
                            for (Drawable drawable : drawables) {
                                if (drawable != null) {
                                    // wrap and mutate give each drawable its own state, so the
                                    // tint does not spread to other users of the same drawable.
                                    DrawableCompat.setTint(DrawableCompat.wrap(drawable).mutate(), theme.getContentColor());
                                    change = true;
                                }
                            }
                            if (change && drawables.length == 4) {
                                // Setting the drawables again makes the TextView take up the
                                // tinted wrappers.
                                textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
                            }
                        }
                    }
                }
                // Every ViewGroup child, tagged or not, is queued so its own children are tinted
                // in a later round.
                if (child instanceof ViewGroup) {
                    parents.add((ViewGroup) child);
                }
            }
        }
    }

    /**
     * Only mutates each menu icon so it owns its state, installing the mutated instance when
     * mutate returns a new object; no tint is applied here.
     */
    private static void tintMenuIcons(Toolbar toolbar) {
        Menu menu = toolbar.getMenu();
        if (menu == null) return;

        int count = menu.size();
        for (int i = 0; i < count; i++) {
            MenuItem item = menu.getItem(i);
            Drawable d = item.getIcon();
            if (d != null) {
                Drawable mutated = d.mutate();
                if (d != mutated) item.setIcon(mutated);
            }
        }
    }

}
