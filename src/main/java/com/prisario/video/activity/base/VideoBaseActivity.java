package com.prisario.video.activity.base;

import android.os.Bundle;
import android.view.View;

import app.event.EventBus;
import app.event.progress.BaseThemeStyle;

import com.prisario.music.activity.base.BaseActivity;

/**
 * Base of the video screens: the music screen template, with the hooks the video screens
 * override to read their intent (onPrepareCreate), theme the screen (applyTheme) and theme one
 * tagged view (applySkin). Each screen is on the event bus while it lives, for its @Subscribe
 * handlers.
 */
public abstract class VideoBaseActivity extends BaseActivity {

    /**
     * Reads the intent before the layout is made. Returning true closes the screen at once.
     */
    public boolean onPrepareCreate(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public boolean handleIntent(Bundle savedInstanceState) {
        return super.handleIntent(savedInstanceState) || onPrepareCreate(savedInstanceState);
    }

    @Override
    public void registerService() {
        super.registerService();
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Applies the theme to the whole screen; screens add their own colours after this.
     */
    public void applyTheme(BaseThemeStyle style) {
        super.onThemeChanged(style);
    }

    @Override
    public void onThemeChanged(BaseThemeStyle style) {
        applyTheme(style);
    }

    /**
     * Themes one tagged view. Returning true tells the theme walk the view is handled.
     */
    public boolean applySkin(BaseThemeStyle style, Object tag, View view) {
        return super.apply(style, tag, view);
    }

    @Override
    public boolean apply(BaseThemeStyle style, Object tag, View view) {
        return applySkin(style, tag, view);
    }
}
