/*
 * Sets up the window's system bars through the legacy system UI visibility flags, and sizes views
 * to the status bar's height from ScreenUtils. setupSystemBars is the central step. It replaces
 * the decor view's flags with a fresh set, so any flags set before it are lost. setLightMode and
 * updateNavigationBar edit the current flags in place, which suits calls made after setup. The
 * public wrappers pass fixed arguments into setupSystemBars or setStatusBarHeight.
 */
package app.util2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * System-bar set-up for screens that draw under a transparent status bar and keep a status bar
 * space view at the top.
 */
public class StatusBarUtil {

    /**
     * Gives the space view the status bar's height.
     */
    public static void setStatusBarHeight(View view) {
        if (view == null) return;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int height = ScreenUtils.getStatusBarHeight(view.getContext());
        // A view with no layout params yet gets new match-parent params. Otherwise only the height
        // changes, and the params keep the type the parent gave them.
        if (params == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            params.height = height;
            // Setting the params again requests a new layout, which changing params.height alone
            // would not do.
            view.setLayoutParams(params);
        }
    }

    /**
     * Pads the view's top by the status bar's height, keeping its other padding.
     */
    public static void applyStatusBarPadding(View view) {
        if (view == null) return;
        // The top padding is set, not added, so calling this twice does not double it, but any top
        // padding from the layout is replaced.
        view.setPadding(view.getPaddingLeft(), ScreenUtils.getStatusBarHeight(view.getContext()),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Lays the window out under the status bar, colours both bars and picks dark or light bar
     * icons; a translucent navigation bar lets the content run under it too.
     */
    public static void setupSystemBars(Window window, boolean lightStatusBar, int statusBarColor,
                                       boolean translucentNavigation, boolean lightNavigationBar, int navigationBarColor) {
        if (window == null) return;
        // Translucent flags make the system draw its own bar backgrounds over the colours set
        // below, so they are cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // setStatusBarColor and setNavigationBarColor take effect only while the window draws its
        // own system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content start at the very top behind the
        // status bar, with insets that stay the same as bars show or hide. The status bar space
        // view then keeps content clear of the bar.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (translucentNavigation) flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (lightStatusBar) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // The light navigation-bar flag exists from Android 8 (API 26). On older versions the
        // navigation-bar icons keep their default shade.
        if (lightNavigationBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
    }

    public static void setLightMode(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes, so the layout flags from setupSystemBars stay in
        // place.
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void setTransparent(Activity activity) {
        // Makes only the status bar transparent with light icons for a dark background, and keeps
        // the window's current navigation-bar colour.
        setupSystemBars(activity.getWindow(), false, Color.TRANSPARENT, false, false, activity.getWindow().getNavigationBarColor());
    }

    public static void setTransparentStatus(Activity activity) {
        setTransparent(activity);
    }

    /**
     * With translucent, the content runs under a transparent navigation bar; else the bar is
     * laid out as usual.
     */
    public static void updateNavigationBar(Activity activity, boolean translucent) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (translucent) {
            // LAYOUT_STABLE is added together with HIDE_NAVIGATION so that the insets do not
            // change when the bars show or hide.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else {
            // Only the layout flag is removed; the navigation-bar colour is not changed here.
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void adjustStatusBarSpace(View view) {
        // The methods down to setupStatusBarSpace all size a status bar space view this way.
        setStatusBarHeight(view);
    }

    public static void applyStatusBarHeight(View view) {
        setStatusBarHeight(view);
    }

    public static void applyStatusBarSpace(View view) {
        setStatusBarHeight(view);
    }

    public static void fitStatusBar(View view) {
        setStatusBarHeight(view);
    }

    public static void fitStatusBarHeight(View view) {
        setStatusBarHeight(view);
    }

    public static void fitStatusBarSpace(View view) {
        setStatusBarHeight(view);
    }

    public static void setStatusBarSpace(View view) {
        setStatusBarHeight(view);
    }

    public static void setupStatusBarSpace(View view) {
        setStatusBarHeight(view);
    }

    public static void applyBarColors(Activity activity, boolean lightStatusBar, int statusBarColor, boolean lightNavigationBar, int navigationBarColor) {
        // These four methods give coloured bars with the content still laid out under the status
        // bar. The navigation bar is not made translucent through them.
        setupSystemBars(activity.getWindow(), lightStatusBar, statusBarColor, false, lightNavigationBar, navigationBarColor);
    }

    public static void applyStatusBarStyle(Activity activity, boolean lightStatusBar, int statusBarColor, boolean lightNavigationBar, int navigationBarColor) {
        setupSystemBars(activity.getWindow(), lightStatusBar, statusBarColor, false, lightNavigationBar, navigationBarColor);
    }

    public static void setTranslucent(Activity activity, boolean lightStatusBar, int statusBarColor, boolean lightNavigationBar, int navigationBarColor) {
        setupSystemBars(activity.getWindow(), lightStatusBar, statusBarColor, false, lightNavigationBar, navigationBarColor);
    }

    public static void setSystemBars(Activity activity, boolean lightStatusBar, int statusBarColor, boolean lightNavigationBar, int navigationBarColor) {
        setupSystemBars(activity.getWindow(), lightStatusBar, statusBarColor, false, lightNavigationBar, navigationBarColor);
    }

    public static void initStatusBar(Activity activity, boolean lightStatusBar, boolean lightNavigationBar) {
        // Both bars are transparent and only the icon shades are chosen; the methods through
        // setupTranslucentBars do the same.
        setupSystemBars(activity.getWindow(), lightStatusBar, Color.TRANSPARENT, false, lightNavigationBar, Color.TRANSPARENT);
    }

    public static void applyTranslucentBars(Activity activity, boolean lightStatusBar, boolean lightNavigationBar) {
        setupSystemBars(activity.getWindow(), lightStatusBar, Color.TRANSPARENT, false, lightNavigationBar, Color.TRANSPARENT);
    }

    public static void setTranslucent(Activity activity, boolean lightStatusBar, boolean lightNavigationBar) {
        setupSystemBars(activity.getWindow(), lightStatusBar, Color.TRANSPARENT, false, lightNavigationBar, Color.TRANSPARENT);
    }

    public static void setupTranslucentBars(Activity activity, boolean lightStatusBar, boolean lightNavigationBar) {
        setupSystemBars(activity.getWindow(), lightStatusBar, Color.TRANSPARENT, false, lightNavigationBar, Color.TRANSPARENT);
    }
}
