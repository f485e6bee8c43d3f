/*
 * Shows the ad of the named group from the shared pool, loading when attached and again whenever
 * the group name changes. If ads are disabled or the remote config for the group is not loaded,
 * the container is hidden. Otherwise an ad whose object is a View replaces the current children,
 * and the view listener is told. A size listener gets each size change, plus the current size once
 * when it is set.
 */
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import adwrapper.AdWrapper;
import app.advert.RemoteConfig;
import app.listener.ValueChangeListener;

import ad.pool.AdPool;
import adcore.AdvManager;
import app.image.AppConfig;

/**
 * Holds the native ad of one placement. With no ad ready it stays empty and reports a height of
 * 0, so callers hide what belongs to the ad.
 */
public class NativeAdsContainer extends FrameLayout {
    /**
     * Used until setGroupName picks another group; subclasses read it through getGroupName.
     */
    private String groupName = "ADMOB_NATIVE";
    private OnNativeViewChangedListener nativeViewChangedListener;
    private ValueChangeListener sizeChangeListener;

    public NativeAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
        // Loads at once, so a name set after attach still takes effect.
        loadAd();
    }

    public void setOnNativeViewChangedListener(OnNativeViewChangedListener listener) {
        this.nativeViewChangedListener = listener;
    }

    public void setOnViewSizeChangeListener(ValueChangeListener listener) {
        this.sizeChangeListener = listener;
        // Reports the current size right away, which is 0 by 0 before layout.
        listener.onValueChanged(getWidth(), getHeight());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadAd();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            sizeChangeListener.onValueChanged(w, h);
        }
    }

    protected String getGroupName() {
        return groupName;
    }

    /**
     * Only a view that an ad supplies is shown here; the pool gives its ads as SDK objects.
     */
    protected void loadAd() {
        if (!AppConfig.enabled || !RemoteConfig.getInstance().isLoaded(groupName)) {
            // GONE makes the container take no space in its parent's layout.
            setVisibility(GONE);
            return;
        }
        AdPool pool = AdvManager.getInstance().getPool();
        AdWrapper ad = pool.getAd(groupName);
        if (ad != null && ad.getAd() instanceof View) {
            // Old children are removed first so that only the new ad view remains.
            removeAllViews();
            View view = (View) ad.getAd();
            addView(view);
            setVisibility(VISIBLE);
            if (nativeViewChangedListener != null) {
                nativeViewChangedListener.onNativeViewChanged(view);
            }
        } else {
            // With no usable ad, the children are removed but the visibility is left as it was.
            removeAllViews();
        }
    }

    public interface OnNativeViewChangedListener {
        void onNativeViewChanged(View view);
    }
}
