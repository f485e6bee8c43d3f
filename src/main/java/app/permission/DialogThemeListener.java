/*
 * Colors dialog views by their tag while the theme manager walks a view tree. Titles take the
 * accent color, confirm buttons get white text on a rounded primary-color background, cancel text
 * gets a muted blend that depends on dark mode, and views tagged themeOval get a primary-colored
 * oval background. Returns true only for these four tags and false for any other tag.
 */
package app.permission;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.theme.Theme;
import app.theme.ThemeAware;

import app.util2.DrawableUtils;
import app.util.ColorUtils;

public class DialogThemeListener implements ThemeAware {
    
    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("dialogTitle".equals(tag)) {
            // A title may be text or an image; an image is tinted instead of recolored, and a
            // title of any other view type is still reported as matched without being changed.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getAccentColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getAccentColor()));
            }
            return true;
        } else if ("dialogConfirm".equals(tag)) {
            ((TextView) view).setTextColor(Color.WHITE);
            view.setBackground(DrawableUtils.createRoundRect(theme.getPrimaryColor(), 0x33ffffff, 1000f));
            return true;
        } else if ("dialogCancel".equals(tag)) {
            // Dark themes blend two translucent blacks and light themes blend two translucent
            // whites, so the cancel text stays subdued on either background.
            int startColor = theme.isDark() ? 0x80000000 : 0x99ffffff;
            int endColor = theme.isDark() ? 0x4d000000 : 0x66ffffff;
            ((TextView) view).setTextColor(ColorUtils.blend(startColor, endColor));
            return true;
        } else if ("themeOval".equals(tag)) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(theme.getPrimaryColor());
            view.setBackground(drawable);
            return true;
        }
        return false;
    }
}
