// Stand-in for Google Mobile Ads' RewardedAdPreloader: it serves no ad (see Preloads).
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.preload.PreloadCallbackV2;
import com.google.android.gms.ads.preload.PreloadConfiguration;
import com.google.android.gms.ads.preload.Preloads;

public final class RewardedAdPreloader {
    private RewardedAdPreloader() {
    }

    public static boolean start(String preloadId, PreloadConfiguration config, PreloadCallbackV2 callback) {
        return Preloads.start(preloadId, config, callback);
    }

    public static int getNumAdsAvailable(String preloadId) {
        // Always 0 here; the real preloader counts its buffered ads.
        return 0;
    }

    public static RewardedAd pollAd(String preloadId) {
        return null;
    }

    public static boolean destroy(String preloadId) {
        return Preloads.destroy(preloadId);
    }
}
