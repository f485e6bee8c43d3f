/*
 * Reads screen sizes, bar heights and orientation from a context's resources and its window
 * manager. Most sizes come from the resource display metrics, which describe the app's usable area
 * and swap width and height as the device turns. getDesignSize with real and isNavigationBarHidden
 * read the real display metrics, which include the system bars. Fixed dp heights are returned when
 * the platform gives none.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    /**
     * The screen width when width is true, else its height.
     */
    public static int getScreenDimension(Context context, boolean width) {
        return width ? getScreenWidth(context) : getScreenHeight(context);
    }

    /**
     * The screen size as {width, height} turned to the given orientation; real includes the
     * system bars.
     */
    public static int[] getDesignSize(Context context, boolean real, boolean landscape) {
        int w, h;
        if (real) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getRealMetrics(metrics);
            w = metrics.widthPixels;
            h = metrics.heightPixels;
        } else {
            w = getScreenWidth(context);
            h = getScreenHeight(context);
        }
        // Sorting the two sides makes the result independent of the current rotation: a 1080x2340
        // screen gives {2340, 1080} for landscape and {1080, 2340} for portrait.
        int small = Math.min(w, h), large = Math.max(w, h);
        return landscape ? new int[]{large, small} : new int[]{small, large};
    }

    /**
     * The given ratio of the screen's shorter side, so dialogs keep their portrait width.
     */
    public static int getWidthByRatio(Context context, Configuration configuration, float ratio) {
        int width = getScreenWidth(context);
        // In landscape the width is the longer side, so the shorter one is used. At 2340x1080 with
        // ratio 0.8 the result is (int)(1080 × 0.8) = 864, and the cast truncates any fraction.
        if (isLandscape(configuration)) {
            width = Math.min(width, getScreenHeight(context));
        }
        return (int) (width * ratio);
    }

    public static int getLimitedWidth(Context context) {
        return Math.min(getScreenWidth(context), getScreenHeight(context));
    }

    public static int getImageSize(Context context) {
        return Math.max(getScreenWidth(context), getScreenHeight(context));
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimen by name. getIdentifier returns 0 when no
        // such dimen exists, and 24 dp is returned in that case.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : DensityUtils.dp2px(context, 24f);
    }

    public static int getToolbarHeight(Context context) {
        // Resolves actionBarSize from the context's theme. The TypedArray must be recycled after
        // reading, and 56 dp is returned when the theme yields 0.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int height = a.getDimensionPixelSize(0, 0);
        a.recycle();
        return height > 0 ? height : DensityUtils.dp2px(context, 56f);
    }

    public static boolean isLandscape(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscape(Context context) {
        return isLandscape(context.getResources().getConfiguration());
    }

    public static boolean isTablet(Context context) {
        // smallestScreenWidthDp is the shorter side in dp whatever the rotation, so the 600 dp
        // test gives the same answer in both orientations.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPad(Context context) {
        return isTablet(context);
    }

    public static boolean isLargeScreen(Context context) {
        return isTablet(context);
    }

    /**
     * True when the app's window reaches the real bottom or right edge of the display.
     */
    public static boolean isNavigationBarHidden(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics app = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(app);
        // getMetrics leaves out the area that system decorations such as a visible navigation bar
        // take. Equal sizes therefore mean nothing is reserved at those edges.
        return real.heightPixels == app.heightPixels && real.widthPixels == app.widthPixels;
    }
}
