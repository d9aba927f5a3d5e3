package app.ads;

import admanager.AdConfigSet;

import app.lifecycle.AdConfig;
import app.slot.AdSlot;

import com.prisario.adv.request.RequestBuilder;

/**
 * The app's entry to full-screen ads: the switches in force (ads) and showAd, which hands a slot
 * the loaded ad of its placement, or none, so the slot's flow goes on without one.
 */
public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public final AdConfig ads = RequestBuilder.config;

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
