/*
 * Stand-in for the maker's ad library (com.prisario.adv): the loading screen shown before an
 * app-open ad. Its subclass says how long it waits; the app's tick task counts the seconds, shows
 * the ad when one is ready and closes the screen.
 */
package com.prisario.adv.base;

import android.app.Activity;

import java.util.Timer;

/**
 * The loading screen before an app-open ad.
 */
public abstract class BaseAppOpenLoadingActivity extends Activity {
    public boolean adShown;
    public int elapsedSeconds;
    public final Timer loadingTimer = new Timer();

    /**
     * How long the screen waits for the ad, in milliseconds.
     */
    public abstract long getLoadingTimeout();
}
