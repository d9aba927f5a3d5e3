package app.adpool;

import app.ads.Ad;

/**
 * Waits for an ad of one placement and is handed it once the pool has one.
 */
public interface AdCallback {
    void onAdLoaded(Ad ad);
}
