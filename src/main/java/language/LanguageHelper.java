package language;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Applies the app's chosen language. The provider says which locale the app shows; without one the
 * system locale is used. Each activity remembers the locale it was created with and is recreated
 * on resume when the chosen locale has changed since.
 */
public class LanguageHelper {

    public interface LocaleProvider {
        Locale getLocale();

        /**
         * True keeps the first locale read for the whole run.
         */
        boolean isFixedLocale();
    }

    private static LocaleProvider provider;
    private static Locale fixedLocale;
    private static Locale systemLocale;
    private static final Map<Activity, Locale> createdLocales = new WeakHashMap<>();

    public static void setLocaleProvider(LocaleProvider localeProvider) {
        provider = localeProvider;
        fixedLocale = null;
    }

    public static Locale getSystemLocale() {
        if (systemLocale == null) {
            systemLocale = localeOf(Resources.getSystem().getConfiguration());
        }
        return systemLocale;
    }

    public static Locale getCurrentLocale() {
        if (provider == null) {
            return getSystemLocale();
        }
        if (provider.isFixedLocale()) {
            if (fixedLocale == null) {
                fixedLocale = provider.getLocale();
            }
            return fixedLocale;
        }
        Locale locale = provider.getLocale();
        return locale == null ? getSystemLocale() : locale;
    }

    public static Context wrapContext(Context base) {
        Locale locale = getCurrentLocale();
        Configuration config = new Configuration(base.getResources().getConfiguration());
        if (locale == null || locale.equals(localeOf(config))) {
            return base;
        }
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        createdLocales.put(activity, getCurrentLocale());
    }

    public static void onResume(Activity activity) {
        Locale created = createdLocales.get(activity);
        if (created != null && !created.equals(getCurrentLocale())) {
            createdLocales.put(activity, getCurrentLocale());
            activity.recreate();
        }
    }

    public static void onDestroy(Activity activity) {
        createdLocales.remove(activity);
    }

    /**
     * A configuration change hands the activity the system locale again; the chosen one is put
     * back on its resources.
     */
    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        updateResources(activity.getResources(), getCurrentLocale());
    }

    /**
     * The application's configuration carries the system locale, so a system language change is
     * seen here first.
     */
    public static void onAppConfigurationChanged(Application application, Configuration newConfig) {
        systemLocale = localeOf(newConfig);
        updateResources(application.getResources(), getCurrentLocale());
    }

    /**
     * Puts the chosen language on the application and redraws the activity in it.
     */
    public static void applyLanguage(Activity activity) {
        fixedLocale = null;
        updateResources(activity.getApplicationContext().getResources(), getCurrentLocale());
        createdLocales.put(activity, getCurrentLocale());
        activity.recreate();
    }

    @SuppressWarnings("deprecation")
    private static void updateResources(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        if (locale == null || locale.equals(localeOf(config))) {
            return;
        }
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private static Locale localeOf(Configuration config) {
        return config.getLocales().isEmpty() ? Locale.getDefault() : config.getLocales().get(0);
    }
}
