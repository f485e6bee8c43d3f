package app.theme;

import android.view.View;

/**
 * Gets each tagged view while a theme is applied. Returning true means the view was styled here
 * and the default styling by tag is skipped.
 */
public interface ThemeAware {

    boolean applyTheme(Theme theme, Object tag, View view);
}
