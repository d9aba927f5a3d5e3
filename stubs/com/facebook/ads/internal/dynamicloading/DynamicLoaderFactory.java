package com.facebook.ads.internal.dynamicloading;

import android.content.Context;

import com.facebook.ads.MediaView;

/**
 * Stand-in for the Facebook Audience Network SDK's DynamicLoaderFactory: its loader makes media view APIs that show
 * nothing, since no ad loads.
 */
public class DynamicLoaderFactory {
    /** Makes the SDK's implementations. */
    public interface Loader {
        MediaView.Api createMediaViewApi();
    }

    public static Loader makeLoader(Context context) {
        return () -> (params, view) -> {
        };
    }
}
