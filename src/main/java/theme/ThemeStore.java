package theme;

import android.content.res.Configuration;

import app.skin.Style;
import app.skin.StyleProvider;
import app.skin.TagApplier;
import app.theme.ThemeManager;

/**
 * The theme mode setting (0 day, 1 night, 2 follow the system) and the provider that hands the
 * current theme to SkinManager. The mode itself is kept by ThemeManager.
 */
public class ThemeStore implements StyleProvider {
    private static final ThemeStore INSTANCE = new ThemeStore();

    private ThemeStore() {
    }

    public static ThemeStore getInstance() {
        return INSTANCE;
    }

    public int getThemeMode() {
        return ThemeManager.getInstance().readThemeMode();
    }

    public void setThemeMode(int mode) {
        ThemeManager.getInstance().setThemeMode(mode);
    }

    public boolean isNightMode() {
        return ThemeManager.getInstance().getCurrentTheme().isDark();
    }

    public void applyConfiguration(Configuration config) {
        ThemeManager.getInstance().applyConfiguration(config);
    }

    public void onConfigurationChanged(Configuration config) {
        applyConfiguration(config);
    }

    @Override
    public TagApplier getHandler() {
        return ThemeManager.getInstance().getHandler();
    }

    @Override
    public Style getStyle() {
        return ThemeManager.getInstance().getStyle();
    }
}
