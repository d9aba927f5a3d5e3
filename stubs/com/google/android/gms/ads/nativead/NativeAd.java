package com.google.android.gms.ads.nativead;

/** Stand-in for the Google Mobile Ads SDK's NativeAd: none ever loads. */
public abstract class NativeAd {
    /** Told when a native ad loaded. */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
