package com.lb.library.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ui.ConfigChangeListener;

/**
 * Stand-in for the maker's library class com.lb.library.configuration.ConfigurationFrameLayout: a FrameLayout that
 * tells its listener when the configuration changes.
 */
public class ConfigurationFrameLayout extends FrameLayout {
    private ConfigChangeListener listener;

    public ConfigurationFrameLayout(Context context) {
        super(context);
    }

    public ConfigurationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnConfigurationChangeListener(ConfigChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.onConfigurationChanged(newConfig);
        }
    }
}
