/*
 * Passes each configuration change the layout receives, after LinearLayout's own handling, to the
 * one listener set on it.
 */
package com.lb.library.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.config.ConfigurationListener;

/**
 * A LinearLayout that passes its configuration changes on to a listener.
 */
public class ConfigurationLinearLayout extends LinearLayout {
    /**
     * Only one listener is kept. Setting another replaces it, and setting null stops the
     * forwarding.
     */
    private ConfigurationListener listener;

    public ConfigurationLinearLayout(Context context) {
        super(context);
    }

    public ConfigurationLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigurationLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnConfigurationChangeListener(ConfigurationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The layout's own handling runs before the listener is told.
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.onConfigurationChanged(newConfig);
        }
    }
}
