package com.prisario.adv.base;

import android.app.Activity;
import android.os.Bundle;

import com.prisario.adv.NativeAdsContainer;

/**
 * Shows one full-screen native ad; when it is closed, or when there is none, the page ends and
 * onAdClosed says where to go next.
 */
public abstract class BaseFullNativeAdActivity extends Activity {

    protected abstract void onAdClosed();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeAdsContainer container = new NativeAdsContainer(this, null);
        setContentView(container);
        container.setGroupName("ADMOB_NATIVE_ENTER");
        if (container.getChildCount() == 0) {
            closeAd();
        }
    }

    @Override
    public void onBackPressed() {
        closeAd();
    }

    protected void closeAd() {
        if (!isFinishing()) {
            onAdClosed();
            finish();
        }
    }
}
