package app.ads;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Keeps the native ad that a load delivered, for the view that shows it.
 */
public final class NativeAdHolder {
    public NativeAd nativeAd;

    public static void onAdLoaded(NativeAdHolder holder, NativeAd nativeAd) {
        holder.nativeAd = nativeAd;
    }
}
