/*
 * Reads the layout direction of Locale.getDefault() at each call, so later locale changes are
 * picked up; TextUtilsCompat's value is compared with 1.
 */
package app.util3;

import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

public class LocaleUtils {

    /**
     * 判断当前语言是否从右到左的布局
     */
    public static boolean isRightToLeft() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
    }
}
