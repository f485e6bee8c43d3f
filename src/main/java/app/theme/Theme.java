/*
 * Adds, as default methods, the names the screens use for colours, drawables and flags, each
 * mapped onto a Style getter or onto isDarkSkin. Most boolean flags reduce to isDark or to its
 * negation, so the single dark flag switches them all together. A few values are derived:
 * background colours are read out of drawables, the corner radius comes from the screen density,
 * and dialog resources are chosen by isDark.
 */
package app.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.skin.Style;

import note.notepad.todo.notebook.R;

/**
 * The app's theme as the screens read it. Every value is derived from the underlying Style, whose
 * isDarkSkin flag marks the dark side.
 */
public interface Theme extends Style {

    /**
     * The theme is its own style, so no separate Style object is kept.
     */
    default Style getStyle() {
        return this;
    }

    default boolean isDark() {
        return isDarkSkin();
    }

    default boolean isDarkTheme() {
        return isDark();
    }

    default boolean isDarkStyle() {
        return isDark();
    }

    default boolean isNight() {
        return isDark();
    }

    /**
     * Follows the style's night field, which is set on the light side (see ThemeColors): callers
     * draw dark text when this is true.
     */
    default boolean isNightMode() {
        return !isDark();
    }

    default boolean isDarkBackground() {
        return isDark();
    }

    default boolean isLight() {
        return !isDark();
    }

    default boolean isLightTheme() {
        return !isDark();
    }

    default boolean isLightBackground() {
        return !isDark();
    }

    default boolean isDarkForeground() {
        return !isDark();
    }

    default int getThemeColor() {
        return getDefaultColor();
    }

    default int getAccentColor() {
        return getDefaultColor();
    }

    default int getPrimaryColor() {
        return getDefaultColor();
    }

    /**
     * The inactive colour is the divider tint, not a text colour.
     */
    default int getInactiveColor() {
        return getDividerTint();
    }

    default Drawable getPageBackground() {
        return getBackgroundDrawable();
    }

    default Drawable getDialogBackground() {
        // The dialog background is the style's icon drawable.
        return getIconDrawable();
    }

    // Page colours: the names the screens use for the style's page tints.
    default int getTextColor() {
        return getTextTint();
    }

    default int getPrimaryTextColor() {
        return getTextColor();
    }

    default int getContentColor() {
        return getTextColor();
    }

    default int getContentTextColor() {
        return getTextColor();
    }

    default int getPopupTextColor() {
        return getTextColor();
    }

    default int getSecondaryTextColor() {
        return getSecondaryTextTint();
    }

    default int getSecondaryContentColor() {
        return getSecondaryTextColor();
    }

    default int getPressedColor() {
        return getPressedTint();
    }

    default int getButtonColor() {
        return getPressedColor();
    }

    default int getDividerColor() {
        // Dividers use the style's activated text colour, not its divider tint.
        return getActivatedTextColor();
    }

    default int getUncheckedColor() {
        // The unchecked and normal colours share the highlight tint.
        return getHighlightTint();
    }

    default int getNormalColor() {
        return getUncheckedColor();
    }

    default int getStrokeColor() {
        return getBorderTint();
    }

    default int getIconColor() {
        return getIconTintDark();
    }

    default int getBackgroundColor() {
        // Only a plain colour drawable gives up its colour; anything else falls back to white on
        // light themes and black on dark ones.
        Drawable drawable = getFallbackDrawable();
        if (drawable instanceof ColorDrawable) {
            return ((ColorDrawable) drawable).getColor();
        }
        return isLight() ? Color.WHITE : Color.BLACK;
    }

    // Dialog and popup colours.
    default int getDialogBackgroundColor() {
        Drawable drawable = getDialogBackground();
        if (drawable instanceof ColorDrawable) {
            return ((ColorDrawable) drawable).getColor();
        }
        // For a gradient, the default-state colour of its colour list is used; a gradient without
        // a colour list falls through.
        if (drawable instanceof GradientDrawable && ((GradientDrawable) drawable).getColor() != null) {
            return ((GradientDrawable) drawable).getColor().getDefaultColor();
        }
        // Falls back to the page background colour, which may itself be the white or black
        // fallback.
        return getBackgroundColor();
    }

    default int getDialogTextColor() {
        return getTitleTint();
    }

    default int getDialogSecondaryTextColor() {
        return getDisabledTextTint();
    }

    default int getDialogPressedColor() {
        return getAccentTint();
    }

    default int getPanelColor() {
        // Panel, surface and highlight colours are all the dialog's accent tint.
        return getDialogPressedColor();
    }

    default int getSurfaceColor() {
        return getDialogPressedColor();
    }

    default int getDialogDividerColor() {
        return getRippleColor();
    }

    default int getDialogUncheckedColor() {
        return getSubtitleTint();
    }

    default float getCornerRadius() {
        // 10dp taken with the system display density rather than a context's, for example 30 px at
        // density 3.0.
        return Resources.getSystem().getDisplayMetrics().density * 10f;
    }

    default int getDialogStyle() {
        return R.style.DialogTheme;
    }

    /**
     * The pressed-state background of dialog buttons.
     */
    default int getSkinDrawable() {
        // Chosen by isDark alone, not by the style's own drawables.
        return isDark() ? R.drawable.dialog_button_bg_dark : R.drawable.dialog_button_bg_light;
    }

    default int getHighlightColor() {
        return getDialogPressedColor();
    }

    default boolean isWhiteTheme() {
        return isLight();
    }

    default boolean isWhiteBackground() {
        return isLight();
    }

    default boolean isAltTheme() {
        return isLight();
    }

    default boolean useDarkText() {
        return isLight();
    }

    default boolean isSearchBarLight() {
        return isLight();
    }

    default boolean isPopupLight() {
        return isLight();
    }

    /**
     * Light themes draw dark status bar icons.
     */
    default boolean isLabelLocked() {
        // Returns the same value as isLight.
        return !isDark();
    }

    default boolean isStatusBarTransparent() {
        // Always false unless a theme overrides it.
        return false;
    }

    default Drawable loadDialogTheme(Context context) {
        // Looked up on each call and chosen by isDark; BaseListPopup uses it as the popup
        // background.
        return ContextCompat.getDrawable(context, isDark() ? R.drawable.popup_menu_night_bg : R.drawable.popup_menu_day_bg);
    }
}
