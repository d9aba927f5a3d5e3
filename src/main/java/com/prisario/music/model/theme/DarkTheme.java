/*
 * A fixed dark theme: a PureColorTheme whose overrides return constant colors and night drawables
 * instead of reading the inherited gradient fields. It reports itself as black, with no light
 * bars, popups or content, and as type 99 rather than the parent's 0.
 */
package com.prisario.music.model.theme;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import app.util.ActivityTracker;

import androidx.appcompat.content.res.AppCompatResources;

import sound.effect.equalizer.musicplayer.R;

public class DarkTheme extends PureColorTheme {

    @Override
    public final int getColor() {
        // Translucent black, the same value that getColorDrawable wraps.
        return 0x33000000;
    }

    @Override
    public final Drawable getNavigationDrawable() {
        // The night popup resource is used as is, so none of the parent's tinting or blending
        // applies.
        return AppCompatResources.getDrawable(ActivityTracker.getInstance().getApplication(), R.drawable.popup_bg_night);
    }

    @Override
    public final int getDividerColor() {
        return 0x33ffffff;
    }

    @Override
    public final boolean isBlackTheme() {
        return true;
    }

    @Override
    public final int getThemeType() {
        return 99;
    }

    @Override
    public final ColorDrawable getColorDrawable() {
        return new ColorDrawable(0x33000000);
    }

    @Override
    public final Drawable getBackgroundDrawable() {
        // The background and the toolbar share one opaque dark gray.
        return new ColorDrawable(0xff222222);
    }

    @Override
    public final Drawable getToolbarDrawable() {
        return new ColorDrawable(0xff222222);
    }

    @Override
    public final Drawable getStatusBarDrawable() {
        return AppCompatResources.getDrawable(ActivityTracker.getInstance().getApplication(), R.drawable.popup_bg_night);
    }

    @Override
    public final boolean equals(Object obj) {
        // Any two DarkTheme instances are equal, whatever their color fields hold.
        return obj instanceof DarkTheme;
    }

    @Override
    public final boolean isLightTheme() {
        return false;
    }

    @Override
    public final boolean isLightStatusBar() {
        return false;
    }

    @Override
    public final boolean isLightNavigationBar() {
        return false;
    }

    @Override
    public final boolean isLightPopup() {
        return false;
    }

    @Override
    public final boolean isLightContent() {
        return false;
    }
}
