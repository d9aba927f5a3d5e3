/*
 * Interstitial slot that counts show attempts in static fields and allows an ad only once the
 * count reaches a threshold. show increments showCount. onAdOpened and reset set it back to zero
 * and mark the first launch as over and the first ad as shown, which raises the threshold from 1
 * to the stored interval. Because the counters are static, every instance shares them.
 */
package app.ads2;

import android.app.Activity;

import app.util.Logger;

import com.prisario.adv.request.RequestBuilder;

import java.util.ArrayList;

import app.ads.Ad;

import app.classify.AdManager;

import app.control.AdController;


import app.gift2.GiftResult;

import app.gift.GiftManager;

public final class MusicInterstitialAd extends BaseInterstitialAd {
    public static boolean firstLaunch = true;
    public static boolean firstShown = false;
    /**
     * Calls to show since the last open or reset.
     */
    public static int showCount = 0;

    @Override
    public final boolean canShow(String previousPlatform) {
        boolean debug = Logger.inCompany;
        boolean allowed = RequestBuilder.isAdAllowed(app.media.helper.AppUtils.getInterstitialFlag("music"), previousPlatform, (String) adKey);
        boolean showByCount;
        if (allowed) {
            AdController.getInstance();
            AdManager.recordAppOpen();
            // The threshold is 1 only while no open ad has been shown and this is still the first
            // launch. Otherwise it is the interval_musicmain preference, default 20. For example,
            // after the first launch with the default, showCount must reach 20.
            int openThreshold = AdManager.openAdShown ? (firstShown ? app.media.helper.AppUtils.getAdvPreferences().getInt("interval_musicmain", 20)
                    : app.media.helper.AppUtils.getAdvPreferences().getInt("interval_musicmain", 20)) : firstLaunch ? 1 : app.media.helper.AppUtils.getAdvPreferences().getInt("interval_musicmain", 20);
            showByCount = showCount >= openThreshold;
        } else {
            showByCount = false;
        }
        return allowed && showByCount;
    }

    @Override
    public final void onAdOpened() {
        boolean debug = Logger.inCompany;
        // Opening an ad restarts the count, so the next ad needs a full interval of show calls.
        showCount = 0;
        if (firstLaunch) {
            firstLaunch = false;
        }
        if (!firstShown) {
            firstShown = true;
        }
    }

    @Override
    public final void show(Ad ad, boolean cache) {
        // The count goes up before the ad check, so calls that have no ad still count toward the
        // threshold.
        showCount++;
        Activity activity = this.activity;
        if (ad != null) {
            ad.addListener(this);
            ad.show(activity);
            return;
        }
        if (cache) {
            GiftManager manager = (GiftManager) GiftManager.getInstance().manager;
            String key = (String) this.adKey;
            if (manager.loaded) {
                ArrayList gifts = ((GiftResult) manager.store).gifts;
            } else {
                new ArrayList<>(0);
            }
            if (RequestBuilder.isEnabled(2, key)) {
                Object data = GiftManager.getInstance().data;
            }
        }
        // With no ad to show, onCloseAction runs now, just as it would after a close.
        if (onCloseAction != null) {
            onCloseAction.run();
        }
    }

    @Override
    public final void reset() {
        boolean debug = Logger.inCompany;
        showCount = 0;
        if (firstLaunch) {
            firstLaunch = false;
        }
        if (!firstShown) {
            firstShown = true;
        }
    }

    public MusicInterstitialAd(int count, boolean singleOnly) {
        super(count, singleOnly);
    }
}
