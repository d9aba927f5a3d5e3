/*
 * Shows the entry interstitial or an app-open ad over the welcome activity and then finishes that
 * activity. show attaches closeListener and posts timeoutTask for three seconds; opening the ad
 * cancels the timeout. Either the close event or the timeout runs callback and scheduleFinish.
 * scheduleFinish posts finishTask three seconds later when an app-open ad was shown and runs it at
 * once otherwise. All posting goes through one main-looper handler.
 */
package app.ads2;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.util.Logger;

import app.ads.Ad;

import app.panel.ActionRunnable;

import app.slot.AdSlot;

import app.classify.AdManager;

import app.media.tasks.AdLoader;

import com.prisario.adv.request.RequestBuilder;
import com.prisario.music.activity.WelcomeActivity;

public final class WelcomeInterstitialAd extends AdSlot {
    public WelcomeActivity activity;
    public ActionRunnable callback;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Ad adRequest;
    public boolean adShown = false;
    public final AdCleanupTask finishTask = new AdCleanupTask(this, 0);
    public final AdCleanupTask timeoutTask = new AdCleanupTask(this, 1);
    public final AdStateListener closeListener = new AdStateListener(this);

    public WelcomeInterstitialAd(WelcomeActivity activity) {
        super(6, false);
        this.activity = activity;
        this.adKey = "enter_interstitial_ad";
    }

    @Override
    public final boolean canShow(String previousPlatform) {
        return RequestBuilder.isAdAllowed(-1, previousPlatform, (String) adKey)
                && activity.hasWindowFocus()
                && activity.getWindow().getDecorView().getWindowVisibility() == View.VISIBLE;
    }

    @Override
    public final void onAppOpen(AdLoader loader, String activeAdPlatform) {
        // A cached app-open ad is taken only when AdManager.adsReady, and showing it returns
        // early. A miss starts a load and falls through to the superclass handling.
        if (!AdManager.skipAppOpen
                && RequestBuilder.isAdAllowed(-1, "ADMOB_APP_OPEN", "enter_app_open_ad")
                && activity.getWindow().getDecorView().getWindowVisibility() == View.VISIBLE) {
            Ad cachedAd;
            if (!AdManager.adsReady) {
                cachedAd = null;
            } else {
                cachedAd = loader.getPool("ADMOB_APP_OPEN").takeAd("ADMOB_APP_OPEN");
            }
            boolean debug = Logger.inCompany;
            if (cachedAd != null) {
                // Marks the app-open path, which makes scheduleFinish delay the finish instead of
                // running it at once.
                this.adShown = true;
                show(cachedAd, true);
                return;
            }
            loader.load("ADMOB_APP_OPEN");
        }
        super.onAppOpen(loader, activeAdPlatform);
    }

    @Override
    public final void show(Ad ad, boolean cache) {
        boolean debug = Logger.inCompany;
        if (ad == null) {
            // A null ad ends the flow at once through the timeout path, which still runs the
            // callback and schedules the finish.
            timeoutTask.run();
            return;
        }
        this.adRequest = ad;
        AdManager.openAdShown = true;
        ad.addListener(closeListener);
        ad.show(activity);
        // If the ad neither opens nor closes within three seconds, timeoutTask ends the flow.
        // AdStateListener cancels it on either event.
        handler.postDelayed(timeoutTask, 3000L);
    }

    public static void scheduleFinish(WelcomeInterstitialAd target) {
        if (target.adShown) {
            // When Logger.inCompany is set, an activity that is already finishing or destroyed at
            // this point is treated as an error.
            if (Logger.inCompany && target.activity != null && (target.activity.isFinishing() || target.activity.isDestroyed())) {
                throw new IllegalStateException("WelcomeActivity can not be finished when starting MainActivity!");
            }
            // Removing the task first keeps at most one finishTask pending when scheduleFinish
            // runs twice.
            target.handler.removeCallbacks(target.finishTask);
            target.handler.postDelayed(target.finishTask, 3000L);
            return;
        }
        target.finishTask.run();
    }
}
