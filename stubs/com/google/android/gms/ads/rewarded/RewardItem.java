package com.google.android.gms.ads.rewarded;

/** Stand-in for the Google Mobile Ads SDK's RewardItem: the reward of a rewarded ad. */
public interface RewardItem {
}
