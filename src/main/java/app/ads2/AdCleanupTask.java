/*
 * Runs one of two deferred cleanup steps for a WelcomeInterstitialAd, chosen by the action code
 * given at construction. The ad keeps one instance of each and posts them on its main-thread
 * handler.
 */
package app.ads2;

import app.util.Logger;

import app.ads.Ad;

/**
 * Action 0 finishes the welcome activity; any other action ends the ad flow.
 */
public final class AdCleanupTask implements Runnable {
    public final int action;
    public final WelcomeInterstitialAd target;

    public AdCleanupTask(WelcomeInterstitialAd target, int type) {
        this.action = type;
        this.target = target;
    }

    @Override
    public final void run() {
        WelcomeInterstitialAd target = this.target;
        switch (this.action) {
            case 0:
                if (target.activity != null) {
                    // Finishing is skipped when the activity is already finishing or destroyed,
                    // but the reference is still cleared below.
                    if (!target.activity.isFinishing() && !target.activity.isDestroyed()) {
                        try {
                            target.activity.finish();
                        } catch (Exception e) {
                            boolean debug = Logger.inCompany;
                        }
                    }
                    // Clearing the reference makes a second run with action 0 stop at the null
                    // check.
                    target.activity = null;
                    return;
                }
                return;
            default:
                // The timeout path does the same work as AdStateListener.onAdClosed, callback and
                // then scheduleFinish, after first taking that listener off the ad.
                Ad ad = target.adRequest;
                if (ad != null) {
                    ad.listeners.remove(target.closeListener);
                }
                if (target.callback != null) {
                    target.callback.run();
                }
                WelcomeInterstitialAd.scheduleFinish(target);
                return;
        }
    }
}
