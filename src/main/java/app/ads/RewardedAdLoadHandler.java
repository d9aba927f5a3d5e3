/*
 * Receives the result of a rewarded interstitial load and passes it to the RewardedAdManager it
 * was built with. A failure goes to the manager's listener along with the error. A success stores
 * the ad on the manager, then tells the listener.
 */
package app.ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

public final class RewardedAdLoadHandler extends RewardedInterstitialAdLoadCallback {
    public final RewardedAdManager manager;

    public RewardedAdLoadHandler(RewardedAdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        this.manager.listener.onAdFailedToLoad(loadAdError);
    }

    @Override
    public final void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
        super.onAdLoaded(rewardedInterstitialAd);
        RewardedAdManager rewardedAdManager = this.manager;
        // The ad is stored before onAdLoaded fires, so a listener that reacts right away finds
        // rewardedAd already set.
        rewardedAdManager.rewardedAd = rewardedInterstitialAd;
        rewardedAdManager.listener.onAdLoaded();
    }
}
