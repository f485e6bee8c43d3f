// Stand-in for Google Mobile Ads' InterstitialAdPreloader: it serves no ad (see Preloads).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.preload.PreloadCallbackV2;
import com.google.android.gms.ads.preload.PreloadConfiguration;
import com.google.android.gms.ads.preload.Preloads;

public final class InterstitialAdPreloader {
    private InterstitialAdPreloader() {
    }

    public static boolean start(String preloadId, PreloadConfiguration config, PreloadCallbackV2 callback) {
        return Preloads.start(preloadId, config, callback);
    }

    public static int getNumAdsAvailable(String preloadId) {
        // Always 0 here, and pollAd always null; the real preloader serves buffered ads.
        return 0;
    }

    public static InterstitialAd pollAd(String preloadId) {
        return null;
    }

    public static boolean destroy(String preloadId) {
        return Preloads.destroy(preloadId);
    }
}
