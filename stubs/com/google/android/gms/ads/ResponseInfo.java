// Stand-in for Google Mobile Ads' ResponseInfo. The ads stand-in serves no ad, so none is made.
package com.google.android.gms.ads;

public final class ResponseInfo {
    private ResponseInfo() {
    }
}
