/*
 * Holds two process-wide flags, one for a full-screen ad on screen and one for a native ad on
 * screen, read and written through static accessors by the ad requests.
 */
package app.ads.fullscreen;

import app.ads.manager.AdManager;

/**
 * 管理全局广告显示状态。
 */
public class AdShowingState extends AdManager {

    public static boolean isAdShowing() {
        return adShowing;
    }

    public static boolean isNativeAdShowing() {
        return nativeAdShowing;
    }

    public static void setAdShowing(boolean showing) {
        adShowing = showing;
    }

    public static void setNativeAdShowing(boolean showing) {
        nativeAdShowing = showing;
    }

    private static boolean adShowing;
    private static boolean nativeAdShowing;
}
