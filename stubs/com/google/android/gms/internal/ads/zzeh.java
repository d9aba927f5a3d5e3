package com.google.android.gms.internal.ads;

import android.util.Log;

/**
 * Stand-in for the ads SDK's internal logger com.google.android.gms.internal.ads.zzeh (the SDK can't be had): the
 * message goes to the platform log.
 */
public final class zzeh {
    private zzeh() {
    }

    public static void zzc(String tag, String message) {
        Log.w(tag, message);
    }
}
