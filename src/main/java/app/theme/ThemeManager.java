package app.theme;

import app.common.VersionUtils;

import android.content.res.Configuration;

import android.view.View;

import app.skin.SkinManager;
import app.skin.Style;
import app.skin.StyleProvider;
import app.skin.TagApplier;

import app.util.EventBus;
import app.util.NoteBackground;

import app.prefs.PrefStore;

public class ThemeManager implements StyleProvider {
    // day/night
    public static final ThemeColors darkTheme = new ThemeColors(false);
    public static final ThemeColors lightTheme = new ThemeColors(true);

    // Holds the single instance of the ThemeManager.
    private static ThemeManager instance;
    // Synchronization monitor
    private final byte[] lock = new byte[0];
    // Theme view tag tool
    private final ThemeViewStyler styler = new ThemeViewStyler();
    // Whether the system configuration reports night mode
    private boolean nightMode;
    // current theme
    private Style currentTheme;
    // Preference
    private PrefStore prefs = new PrefStore("theme_sp");

    // private constructor
    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Return theme by mode
     */
    private Style themeForMode(int mode) {
        if (mode == 0) {
            return lightTheme;
        } else if (mode == 1) {
            return darkTheme;
        } else if (mode == 2) {
            // supports night mode
            if (VersionUtils.supportsNightMode()) {
                return nightMode ? darkTheme : lightTheme;
            }
        }
        // Modes outside 0..2, and mode 2 on versions without night-mode support, fall back to
        // lightTheme.
        return lightTheme;
    }

    /*******************************************************
     *                   Theme Applier
     ******************************************************/

    @Override
    public TagApplier getHandler() {
        return styler;
    }

    /*******************************************************
     *                      Theme
     ******************************************************/

    @Override
    public Style getStyle() {
        if (currentTheme == null) {
            synchronized (lock) {
                if (currentTheme == null) {
                    currentTheme = themeForMode(readThemeMode());
                }
            }
        }
        return currentTheme;
    }

    /**
     * A stored "key_theme_mode" always wins; the old "key_night_mode" flag is read only when no
     * mode has been saved yet.
     */
    public int readThemeMode() {
        if (prefs.contains("key_theme_mode")) {
            return prefs.getInt("key_theme_mode", 0);
        }
        // Convert the night mode flag to a theme mode
        if (prefs.getBoolean("key_night_mode", false)) {
            prefs.putInt("key_theme_mode", 1);
            prefs.remove("key_night_mode");
            return 1;
        }

        return 0;

    }

    public boolean isLightTheme() {
        return getStyle().isDarkSkin();
    }

    /**
     * Notify the theme changed event
     */
    public void notifyThemeChanged(Style theme) {
        // Notify subscriber
        for (EventBus.Subscriber receiver : EventBus.getInstance().getSubscribers()) {
            // Null entries in the subscriber list are skipped.
            if (receiver != null) {
                receiver.onStatus(theme);
            }
        }
    }

    /**
     * Config changed
     */
    public void applyConfiguration(Configuration newConfig) {
        // supports night mode
        if (VersionUtils.supportsNightMode()) {
            nightMode = (newConfig.uiMode & Configuration.UI_MODE_NIGHT_YES) == Configuration.UI_MODE_NIGHT_YES;
            // The theme is re-applied only if one was already resolved and mode 2 is stored;
            // otherwise the flag just waits for the next themeForMode(2).
            if (currentTheme != null && readThemeMode() == 2) {
                this.applyTheme(nightMode ? darkTheme : lightTheme);
            }
        }
    }

    public void applyTheme(Style theme) {
        // Apply current style
        this.currentTheme = theme;
        NoteBackground.setUseAlt(theme.isDarkSkin());
        // Notify subscribers
        this.notifyThemeChanged(theme);
    }

    /**
     * @param mode The theme mode: 0, 1 or 2 (follow the system)
     */
    public void setThemeMode(int mode) {
        // Get theme by mode
        Style theme = themeForMode(mode);
        // Do nothing if theme not changed
        if (theme != this.currentTheme) {
            this.applyTheme(theme);
        }
        // Save to preference
        prefs.putInt("key_theme_mode", mode);
    }

    /**
     * Installs the provider that SkinManager reads the current style from.
     */
    public void init(StyleProvider provider, boolean replace) {
        SkinManager.getInstance().setProvider(provider, replace);
    }

    public Theme getCurrentTheme() {
        return (Theme) getStyle();
    }

    public Theme getTheme() {
        return getCurrentTheme();
    }

    /**
     * Walks the views under root. Each tagged view goes to the listener first; when it returns
     * false (or there is none) the view gets the default styling for its tag.
     */
    public void applyTheme(View root, Theme theme, ThemeAware listener) {
        SkinManager.getInstance().applyRecursive(root, theme,
                listener == null ? null : (style, tag, view) -> listener.applyTheme(theme, tag, view));
    }

    public void applyTheme(View root, ThemeAware listener) {
        applyTheme(root, getCurrentTheme(), listener);
    }

    public void apply(View root, ThemeAware listener) {
        applyTheme(root, getCurrentTheme(), listener);
    }

    public void apply(View root, Theme theme, ThemeAware listener) {
        applyTheme(root, theme, listener);
    }

    public void applyTo(View root, ThemeAware listener) {
        applyTheme(root, getCurrentTheme(), listener);
    }

    public void attach(View root, ThemeAware listener) {
        applyTheme(root, getCurrentTheme(), listener);
    }

    public void registerThemeAware(View root, ThemeAware listener) {
        applyTheme(root, getCurrentTheme(), listener);
    }

    public void dispatch(View root, Theme theme, ThemeAware listener) {
        applyTheme(root, theme, listener);
    }

    public void bindTheme(View root, ThemeAware listener) {
        applyTheme(root, getCurrentTheme(), listener);
    }

    public void applyToView(View root) {
        applyTheme(root, getCurrentTheme(), null);
    }

    /**
     * Styles one view for one tag, without walking its children.
     */
    public void applyTag(View view, Theme theme, ThemeAware listener, Object tag) {
        if (listener == null || !listener.applyTheme(theme, tag, view)) {
            styler.apply(theme, tag, view);
        }
    }
}
