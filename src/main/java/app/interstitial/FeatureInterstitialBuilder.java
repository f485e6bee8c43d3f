/*
 * Extends the base interstitial request with a feature name and settable retry and show limits,
 * which replace the base's fixed values of one retry and no limit.
 */
package app.interstitial;

import android.app.Activity;

/**
 * The interstitial asked for before a feature opens, limited to maxCount shows per run.
 */
public class FeatureInterstitialBuilder extends MainInterstitialBuilder {
    private final String feature;
    private int retryCount = 1;
    /**
     * Stays 0 unless setMaxCount is called, and the base treats 0 as no limit.
     */
    private int maxCount;

    public FeatureInterstitialBuilder(Activity activity, String feature) {
        super(activity);
        this.feature = feature;
    }

    public FeatureInterstitialBuilder setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public FeatureInterstitialBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public String getFeature() {
        return feature;
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public int getMaxCount() {
        return maxCount;
    }
}
