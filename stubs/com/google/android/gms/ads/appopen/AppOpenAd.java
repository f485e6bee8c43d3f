// Stand-in for Google Mobile Ads' AppOpenAd. The ads stand-in serves no ad, so none is made.
package com.google.android.gms.ads.appopen;

public abstract class AppOpenAd {
}
