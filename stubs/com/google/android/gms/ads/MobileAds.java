package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for the Google Mobile Ads SDK's MobileAds: initialisation completes at once (on the main thread, as the
 * SDK reports it); the ad inspector can't open and says so.
 */
public class MobileAds {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        MAIN.post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }

    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        MAIN.post(() -> listener.onAdInspectorClosed(new AdInspectorError(0, "The ads SDK is a stand-in here")));
    }
}
