/*
 * Converts between dp, sp and pixels using the current display metrics, and measures text from a
 * paint's font metrics. Integer results add 0.5 before the cast, so non-negative values round to
 * the nearest pixel. The float variants keep the fraction, and px2dp and px2sp divide by the same
 * factors, so they invert the conversion.
 */
package app.util2;

import android.content.Context;
import android.graphics.Paint;

public class DensityUtils {

    private static float density(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    private static float scaledDensity(Context context) {
        return context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int dp2px(Context context, float dp) {
        // Worked example: 10 dp at density 2.75 is 27.5, plus 0.5 is 28.0, which casts to 28 px;
        // at density 2.7 it is 27.0 + 0.5, which casts to 27.
        return (int) (dp * density(context) + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPixel(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPixels(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPxInt(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static float dpToPxFloat(Context context, float dp) {
        return dp * density(context);
    }

    public static float px2dp(Context context, float px) {
        return px / density(context);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity also carries the user's font-size setting, so an sp value grows with it
        // while a dp value does not.
        return (int) (sp * scaledDensity(context) + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }

    public static float px2sp(Context context, float px) {
        return px / scaledDensity(context);
    }

    public static float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative and descent positive, so their difference is the full height of a
        // line of text without leading.
        return fm.descent - fm.ascent;
    }

    /**
     * The baseline that centres the paint's text vertically on centerY.
     */
    public static float getBaselineY(Paint paint, float centerY) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The text's middle lies (ascent + descent) / 2 from the baseline; with ascent -30 and
        // descent 8 that is -11, so the baseline is centerY + 11.
        return centerY - (fm.ascent + fm.descent) / 2f;
    }

    public static float centerTextBaseline(Paint paint, float centerY) {
        return getBaselineY(paint, centerY);
    }
}
