/*
 * Passes ad events back to a WelcomeInterstitialAd: opening or closing the ad cancels its pending
 * timeout, and closing also runs the callback and then schedules the activity's finish.
 */
package app.ads2;

import app.ads.AdListenerAdapter;

public final class AdStateListener extends AdListenerAdapter {
    public final WelcomeInterstitialAd ad;

    public AdStateListener(WelcomeInterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public final void onAdOpened() {
        ad.handler.removeCallbacks(ad.timeoutTask);
    }

    @Override
    public final void onAdClosed() {
        ad.handler.removeCallbacks(ad.timeoutTask);
        if (ad.callback != null) {
            ad.callback.run();
        }
        WelcomeInterstitialAd.scheduleFinish(ad);
    }
}
