package ad.pool;

import adwrapper.AdWrapper;

/**
 * Callback types shared by the ad pools.
 */
public class AdPoolManager {

    public interface OnAdLoadedListener {
        void onAdLoaded(AdWrapper ad);
    }
}
