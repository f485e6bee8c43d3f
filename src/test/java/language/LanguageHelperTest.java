/*
 * Checks that LanguageHelper takes its locale from the installed LocaleProvider. A provider that
 * is not fixed is read again on each call and falls back to the system locale when it returns
 * null. A fixed provider keeps the first locale it returned.
 */
package language;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageHelperTest {

    /**
     * The one-element array lets a test change the provider's answer after installing it, because
     * the anonymous class captures the array and not its element.
     */
    private static LanguageHelper.LocaleProvider provider(Locale[] chosen, boolean fixed) {
        return new LanguageHelper.LocaleProvider() {
            @Override
            public Locale getLocale() {
                return chosen[0];
            }

            @Override
            public boolean isFixedLocale() {
                return fixed;
            }
        };
    }

    @Test
    public void chosenLocaleWinsElseSystem() {
        Locale[] chosen = {Locale.FRENCH};
        LanguageHelper.setLocaleProvider(provider(chosen, false));
        // The context returned by wrapContext carries the chosen locale first in its
        // configuration.
        Context wrapped = LanguageHelper.wrapContext(RuntimeEnvironment.getApplication());
        assertEquals(Locale.FRENCH, wrapped.getResources().getConfiguration().getLocales().get(0));
        chosen[0] = Locale.GERMAN;
        assertEquals(Locale.GERMAN, LanguageHelper.getCurrentLocale());
        // A null choice falls back to getSystemLocale.
        chosen[0] = null;
        assertEquals(LanguageHelper.getSystemLocale(), LanguageHelper.getCurrentLocale());
    }

    @Test
    public void fixedLocaleKeepsFirstRead() {
        Locale[] chosen = {Locale.ITALIAN};
        LanguageHelper.setLocaleProvider(provider(chosen, true));
        assertEquals(Locale.ITALIAN, LanguageHelper.getCurrentLocale());
        chosen[0] = Locale.JAPANESE;
        assertEquals(Locale.ITALIAN, LanguageHelper.getCurrentLocale());
    }
}
