// Stand-in for Google Mobile Ads' AppOpenAdPreloader: it serves no ad (see Preloads).
package com.google.android.gms.ads.appopen;

import com.google.android.gms.ads.preload.PreloadCallbackV2;
import com.google.android.gms.ads.preload.PreloadConfiguration;
import com.google.android.gms.ads.preload.Preloads;

public final class AppOpenAdPreloader {
    private AppOpenAdPreloader() {
    }

    public static boolean start(String preloadId, PreloadConfiguration config, PreloadCallbackV2 callback) {
        return Preloads.start(preloadId, config, callback);
    }

    public static int getNumAdsAvailable(String preloadId) {
        // Always 0 here; the real preloader counts its buffered ads.
        return 0;
    }

    public static AppOpenAd pollAd(String preloadId) {
        return null;
    }

    public static boolean destroy(String preloadId) {
        return Preloads.destroy(preloadId);
    }
}
