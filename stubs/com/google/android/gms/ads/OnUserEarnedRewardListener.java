package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/** Stand-in for the Google Mobile Ads SDK's OnUserEarnedRewardListener (never called: no ad is shown). */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
