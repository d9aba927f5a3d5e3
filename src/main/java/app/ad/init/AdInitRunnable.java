package app.ad.init;

import app.ads.AdManager;

import com.google.android.gms.ads.MobileAds;

/**
 * Starts the ad SDK for the Application the ads were set up for, off the main thread (kind 1).
 */
public final class AdInitRunnable implements Runnable {
    public final AdManager manager;
    public final int kind;

    public AdInitRunnable(AdManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void run() {
        MobileAds.initialize(manager.application, status -> {
        });
    }
}
