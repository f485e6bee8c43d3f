package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The banner of one placement; it shows nothing while no banner is ready.
 */
public class BannerAdsContainer extends NativeAdsContainer {

    public BannerAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
