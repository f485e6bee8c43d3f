// Stand-in for Google Mobile Ads' preload callback.
package com.google.android.gms.ads.preload;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.ResponseInfo;

public abstract class PreloadCallbackV2 {
    public abstract void onAdPreloaded(String preloadId, ResponseInfo responseInfo);

    /** Subclasses override; nothing is due here by default. */
    public void onAdFailedToPreload(String preloadId, AdError adError) {
    }

    /** Subclasses override; nothing is due here by default. */
    public void onAdsExhausted(String preloadId) {
    }
}
