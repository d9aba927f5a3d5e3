package app.ads;

import android.app.Application;

import admanager.AdConfigSet;

import app.ad.AdSetup;
import app.lifecycle.AdConfig;
import app.review.ReviewHolder;
import app.slot.AdSlot;
import app.util.ActivityStateListener;

import com.prisario.adv.request.RequestBuilder;

/**
 * The app's entry to full-screen ads: the switches in force (ads) and showAd, which hands a slot
 * the loaded ad of its placement, or none, so the slot's flow goes on without one.
 */
public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public final AdConfig ads = RequestBuilder.config;
    /** Play's in-app review that the rate prompt asks for and launches. */
    public final ReviewHolder reviewTimer = new ReviewHolder();
    /** The Application the ads were set up for, and the setup that was pushed to the registry. */
    public Application application;
    public AdSetup setup;
    /**
     * Follows the app to the front and back: coming back (the first activity started) schedules
     * the app-open ad, going to the back cancels a pending one.
     */
    public final ActivityStateListener activityListener = state -> {
        if (state.eventType == 2 && state.startCount == 1) {
            app.classify.AdManager.scheduleOpenAdTask();
        } else if (state.eventType == 5 && state.startCount == 0) {
            app.classify.AdManager.cancelPendingTask();
        }
    };

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** The settings in force: the shared ad settings and the rate prompt's. */
    public AdConfigSet getConfigSet() {
        return new AdConfigSet(app.classify.AdManager.settings, app.classify.AdManager.taskMap);
    }

    /** Hands the slot the placement's loaded ad, or null. */
    public void showAd(String placement, AdSlot slot) {
        // No ad pool holds loaded ads (the ad SDK stand-ins report no fill), so the slot goes on without one.
        slot.show(null, false);
    }
}
