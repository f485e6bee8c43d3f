// Stand-in for Google Mobile Ads' InterstitialAd. The ads stand-in serves no ad, so none is made.
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAd {
}
