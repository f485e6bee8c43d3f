/*
 * Checks the theme mode that ThemeStore stores. Mode 0 is day, 1 is night, and 2 follows the night
 * bit of the configuration passed to applyConfiguration. An older boolean night flag in the
 * theme_sp preferences is moved into the integer mode key when the mode is read.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.lb.library.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import theme.ThemeStore;

@RunWith(RobolectricTestRunner.class)
public class ThemeModeTest {

    /**
     * Replaces only the night bits of uiMode and leaves the other bits of the new Configuration as
     * they were.
     */
    private static Configuration night(boolean on) {
        Configuration config = new Configuration();
        config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK)
                | (on ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
        return config;
    }

    @Test
    public void oldNightFlagBecomesNightMode() {
        // The start has already resolved the theme; the flag of an older version is converted on
        // the next read of the stored mode.
        SharedPreferences prefs = AppContextHolder.getInstance().getContext()
                .getSharedPreferences("theme_sp", Context.MODE_PRIVATE);
        // Removing the mode key makes the store fall back to the old flag, and commit writes
        // synchronously, so the read below already sees it.
        prefs.edit().remove("key_theme_mode").putBoolean("key_night_mode", true).commit();
        assertEquals(1, ThemeStore.getInstance().getThemeMode());
        assertFalse(prefs.contains("key_night_mode"));
        assertEquals(1, prefs.getInt("key_theme_mode", 0));
    }

    @Test
    public void dayNightAndFollowSystem() {
        ThemeStore store = ThemeStore.getInstance();
        store.setThemeMode(0);
        assertFalse(store.isNightMode());
        store.setThemeMode(1);
        assertTrue(store.isNightMode());
        store.setThemeMode(2);
        store.applyConfiguration(night(true));
        assertTrue(store.isNightMode());
        store.applyConfiguration(night(false));
        assertFalse(store.isNightMode());
        // A fixed mode ignores the system setting.
        store.setThemeMode(0);
        store.applyConfiguration(night(true));
        assertFalse(store.isNightMode());
        // applyConfiguration leaves the stored mode unchanged.
        assertEquals(0, store.getThemeMode());
    }
}
