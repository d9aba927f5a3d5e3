package com.lb.library.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import ui.ConfigChangeListener;
import ui.ViewSizeChangeListener;

/**
 * Stand-in for the maker's library class com.lb.library.configuration.ConfigurationLinearLayout: a LinearLayout that
 * tells its listeners when the configuration or its size changes.
 */
public class ConfigurationLinearLayout extends LinearLayout {
    private ConfigChangeListener configListener;
    private ViewSizeChangeListener sizeListener;

    public ConfigurationLinearLayout(Context context) {
        super(context);
    }

    public ConfigurationLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnConfigurationChangeListener(ConfigChangeListener listener) {
        configListener = listener;
    }

    public void setOnViewSizeChangeListener(ViewSizeChangeListener listener) {
        sizeListener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (configListener != null) {
            configListener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeListener != null) {
            sizeListener.onSizeChanged(this, w, h);
        }
    }
}
