/*
 * Recolors a Toolbar and its descendants from a Style. applyTheme sets the title and subtitle
 * colors at once, then hands the child pass to ViewUtils.postWhenLaidOut. That pass first mutates
 * the menu icons, then walks every descendant breadth-first. SkinManager handles views that carry
 * a tag, and untagged image and text views are tinted directly.
 */
package app.util;

import app.util2.DrawableUtils;
import app.util2.ViewUtils;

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

import app.skin.SkinManager;
import app.skin.Style;

import java.util.LinkedList;

public class ToolbarTheme {

    public static void applyTheme(final Toolbar toolbar, final Style style) {
        toolbar.setTitleTextColor(style.getIconTintDark());
        toolbar.setSubtitleTextColor(style.getCheckedTint());
        ViewUtils.postWhenLaidOut(toolbar, new Runnable() {
            @Override
            public void run() {
                applyThemeToChildren(toolbar, style);
            }
        });
    }

    public static void applyThemeToChildren(Toolbar toolbar, Style style) {
        // make menu icons mutable
        tintMenuIcons(toolbar);
        // tint child items
        LinkedList<ViewGroup> queue = new LinkedList<>();
        // The queue gives a breadth-first walk. Each ViewGroup child is queued and visited after
        // its siblings, so nested views at any depth are reached.
        queue.add(toolbar);
        while (!queue.isEmpty()) {
            ViewGroup current = queue.removeFirst();
            for (int i = 0; i < current.getChildCount(); i++) {
                View childView = current.getChildAt(i);
                Object skinTag = childView.getTag();
                // A view tagged "ignore" is skipped together with all its descendants, because
                // continue also bypasses queueing it.
                if ("ignore".equals(skinTag)) {
                    continue;
                }
                if (skinTag != null) {
                    // Any other tag goes to SkinManager, which decides how that view is styled;
                    // its children are still visited.
                    SkinManager.getInstance().applyTag(childView, style, null, skinTag);
                } else {
                    if (childView instanceof ImageView) {
                        // Untagged image views get a background from createTintedDrawable with the
                        // icon tint, and an image tint of the dark icon color.
                        ViewUtils.setBackgroundDrawable(childView, DrawableUtils.createTintedDrawable(0, style.getIconTint()));
                        ImageViewCompat.setImageTintList(((ImageView) childView), ColorStateList.valueOf(style.getIconTintDark()));
                    } else if (childView instanceof TextView && childView.getId() != 0) {
                        TextView textView = (TextView) childView;
                        ViewUtils.setBackgroundDrawable(childView, DrawableUtils.createTintedDrawable(0, style.getIconTint()));
                        textView.setTextColor(style.getIconTintDark());
                        Drawable[] drawables = textView.getCompoundDrawables();
                        boolean changed = false;
                        for (Drawable drawable : drawables) {
                            if (drawable != null) {
                                // Each compound drawable is wrapped and mutated before tinting, so
                                // the tint stays on this view's copy instead of a shared drawable
                                // state.
                                DrawableCompat.setTint(DrawableCompat.wrap(drawable).mutate(), style.getIconTintDark());
                                changed = true;
                            }
                        }
                        if (changed && drawables.length == 4) {
                            // Setting the drawables again makes the view pick up the tinted ones;
                            // this is skipped when there were none.
                            textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
                        }
                    }
                }
                if (childView instanceof ViewGroup) {
                    queue.add((ViewGroup) childView);
                }
            }
        }
    }

    /**
     * Mutating each icon gives it its own drawable state, so later tinting of one item doesn't
     * alter other users of the same resource. When mutate returns a new object, that object is set
     * back on the item.
     */
    private static void tintMenuIcons(Toolbar toolbar) {
        Menu menu = toolbar.getMenu();
        if (menu != null) {
            int count = menu.size();
            for (int i = 0; i < count; i++) {
                MenuItem item = menu.getItem(i);
                Drawable icon = item.getIcon();
                if (icon != null) {
                    Drawable oldIcon = icon.mutate();
                    if (icon != oldIcon) {
                        item.setIcon(oldIcon);
                    }
                }
            }
        }
    }
}
