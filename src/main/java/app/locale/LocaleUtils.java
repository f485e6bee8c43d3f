/*
 * Returns the three-letter country code of the context's configured locale, falling back to the
 * JVM default locale, or null if both lookups throw.
 */
package app.locale;

import app.util2.Logger2;

import android.content.Context;

import java.util.Locale;

public class LocaleUtils {

    public static String getCountryCode3(Context context) {
        String resultStr = null;
        try {
            resultStr = context.getResources().getConfiguration().locale.getISO3Country();
        } catch (Exception e) {
            Logger2.e("LanguageUtils", e);
        }
        // The fallback runs only when the first lookup threw and left the result null.
        if (resultStr == null) {
            try {
                resultStr = Locale.getDefault().getISO3Country();
            } catch (Exception e) {
                Logger2.e("LanguageUtils", e);
            }
        }
        return resultStr;
    }

}
