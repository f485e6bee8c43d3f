package app.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.skin.Style;

import note.notepad.todo.notebook.R;

/**
 * The app's theme as the screens read it. Every value is derived from the underlying Style, whose
 * isAnimated flag marks the dark side.
 */
public interface Theme extends Style {

    default Style getStyle() {
        return this;
    }

    default boolean isDark() {
        return isAnimated();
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

    default boolean isNightMode() {
        return isDark();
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

    default int getInactiveColor() {
        return getDividerTint();
    }

    default Drawable getPageBackground() {
        return getBackgroundDrawable();
    }

    default Drawable getDialogBackground() {
        return getPlaceholder();
    }

    /**
     * Light themes draw dark status bar icons.
     */
    default boolean isLabelLocked() {
        return !isDark();
    }

    default boolean isStatusBarTransparent() {
        return false;
    }

    default Drawable loadDialogTheme(Context context) {
        return ContextCompat.getDrawable(context, isDark() ? R.drawable.popup_menu_night_bg : R.drawable.popup_menu_day_bg);
    }
}
