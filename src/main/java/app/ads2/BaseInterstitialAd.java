/*
 * Base for interstitial slots that hold an activity to show in and an optional onCloseAction. When
 * the ad closes, that action runs if it is set, so subclasses only supply the showing logic.
 */
package app.ads2;

import android.app.Activity;

import app.util.Logger;

import app.ads.AdCloseListener;

import app.slot.AdSlot;

public abstract class BaseInterstitialAd extends AdSlot implements AdCloseListener {
    public Runnable onCloseAction;
    public Activity activity;

    public BaseInterstitialAd(int count, boolean singleOnly) {
        super(count, singleOnly);
    }

    @Override
    public final void onAdChanged(boolean success) {
        boolean debug = Logger.inCompany;
    }

    @Override
    public final void onAdClosed() {
        if (onCloseAction != null) {
            onCloseAction.run();
        }
        boolean debug = Logger.inCompany;
    }
}
