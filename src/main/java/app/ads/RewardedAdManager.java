package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

/**
 * Loads the rewarded interstitial of one ad unit and keeps it (rewardedAd); its listener hears
 * whether the load worked.
 */
public final class RewardedAdManager {
    /** Told of the outcome of a load. */
    public interface Listener {
        void onAdLoaded();

        void onAdFailedToLoad(LoadAdError error);
    }

    public final Listener listener;
    public RewardedInterstitialAd rewardedAd;

    public RewardedAdManager(Listener listener) {
        this.listener = listener;
    }

    public void load(Context context, String adUnitId) {
        RewardedInterstitialAd.load(context, adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadHandler(this));
    }
}
