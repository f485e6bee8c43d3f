// Stand-in for Google Mobile Ads' RewardedAd. The ads stand-in serves no ad, so none is made.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAd {
}
