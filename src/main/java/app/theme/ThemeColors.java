/*
 * Supplies a two-state colour palette to the skin framework: one boolean picks the light or the
 * dark set, and each getter returns one of two literals through isLightSkin or through the focus,
 * check and press flags that mirror it. Drawables are built anew on every call, so callers get
 * their own instance to mutate. The placeholder and icon drawables need the application Context
 * from AppContext, and fall back to plain ColorDrawables in the same two colours when it is null.
 */
package app.theme;

import app.common.AppContext;
import app.util2.DensityUtils;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.res.ResourcesCompat;

import app.skin.AbstractStyle;

import note.notepad.todo.notebook.R;

/**
 * Every colour and flag here follows the single light field: isLightSkin returns it directly and
 * isDarkSkin returns its inverse.
 */
public class ThemeColors extends AbstractStyle implements Theme {
    // Accent color
    private int accentColor = 0xff029dff;

    // Light palette
    protected boolean light;

    /**
     * Leaves light false, giving the same values as ThemeColors(false).
     */
    public ThemeColors() {
    }

    /**
     * No shown method writes light after construction, so a given instance keeps one palette.
     */
    public ThemeColors(boolean isLight) {
        this.light = isLight;
    }

    @Override
    public boolean isEnabledFor(Context context) {
        return true;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return new ColorDrawable(this.getTitleBackgroundColor());
    }

    @Override
    public boolean isShowBorder() {
        return this.isLightSkin();
    }

    @Override
    public int getTitleTint() {
        return this.isFocused() ? 0xff000000 : 0xffffffff;
    }

    public int getTitleBackgroundColor() {
        return this.isLightSkin() ? 0xffffffff : 0xff202225;
    }

    @Override
    public boolean isDarkSkin() {
        return !this.light;
    }

    @Override
    public Drawable getPlaceholder() {
        AppContext app = AppContext.getInstance();
        Context context = app.getContext();
        if (context != null) {
            // isShowBorder is true only for the light palette, so the day background goes with
            // light and the night one with dark.
            int resId = this.isShowBorder() ?
                    R.drawable.popup_menu_day_bg :
                    R.drawable.popup_menu_night_bg;
            return ResourcesCompat.getDrawable(context.getResources(), resId, null);
        }
        // Without a Context the resources can't be loaded, so a flat colour matching
        // getTitleBackgroundColor stands in.
        return new ColorDrawable(this.isShowBorder() ? 0xffffffff : 0xff202225);
    }

    @Override
    public int getSecondaryTint() {
        return this.isLightSkin() ? 0xff000000 : 0xffffffff;
    }

    @Override
    public Drawable getIconDrawable() {
        Application appContext = AppContext.getInstance().getContext();
        if (appContext != null) {
            GradientDrawable drawable = new GradientDrawable();
            // The 10 dp radius is converted to pixels for the device's density.
            drawable.setCornerRadius(DensityUtils.dpToPx(appContext, 10.0F));
            drawable.setColor(this.isFocused() ? 0xffffffff : 0xff202225);
            return drawable;
        }
        return new ColorDrawable(this.isFocused() ? 0xffffffff : 0xff202225);
    }

    /**
     * isFocused, isChecked, isPressed and isShowBorder all return isLightSkin, so every getter picks
     * the same side of its choice.
     */
    @Override
    public boolean isFocused() {
        return this.isLightSkin();
    }

    @Override
    public boolean isChecked() {
        return this.isLightSkin();
    }

    @Override
    public boolean isPressed() {
        return this.isLightSkin();
    }

    @Override
    public boolean isLightSkin() {
        return this.light;
    }

    @Override
    public int getDefaultColor() {
        return this.accentColor;
    }

    @Override
    public Drawable getFallbackDrawable() {
        return new ColorDrawable(this.isPressed() ? 0xffffffff : 0xff202225);
    }

    @Override
    public int getDisabledTextTint() {
        // Both choices keep alpha 0xcc, so disabled text stays partly see-through in either
        // palette.
        return this.isFocused() ? 0xcc000000 : 0xccffffff;
    }

    @Override
    public int getDividerTint() {
        // In dark mode the divider is white with alpha 0x8a rather than an opaque grey.
        return this.isLightSkin() ? 0xff6e6e6e : 0x8affffff;
    }
}
