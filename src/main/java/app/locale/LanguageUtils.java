package app.locale;

import android.content.Context;

import java.util.Locale;

import app.util2.Logger2;

/**
 * 语言工具类
 *
 */
public class LanguageUtils {
    private static final String TAG = "LanguageUtils";

    /**
     * An exception from either lookup is logged and swallowed. The default locale is tried only
     * when the configuration lookup gives null, and null is returned if both fail.
     */
    public static String getIso3Country(Context context) {
        String iso3Country = null;
        try {
            iso3Country = context.getResources().getConfiguration().locale.getISO3Country();
        } catch (Exception e) {
            Logger2.d(TAG, e);
        }
        if (iso3Country == null) {
            try {
                iso3Country = Locale.getDefault().getISO3Country();
            } catch (Exception e) {
                Logger2.d(TAG, e);
            }
        }
        return iso3Country;
    }
}
