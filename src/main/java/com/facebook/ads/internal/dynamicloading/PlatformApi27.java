package com.facebook.ads.internal.dynamicloading;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * The app's calls of API 27 platform methods that the obfuscated build moved out of their callers, each used behind
 * the caller's own API level check.
 */
public final class PlatformApi27 {
    private PlatformApi27() {
    }

    /** The frame nearest before the time (microseconds), scaled to fit width by height. */
    public static Bitmap getScaledFrameAtTime(MediaMetadataRetriever retriever, long timeUs, int width, int height) {
        return retriever.getScaledFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, width, height);
    }

    /** Lets the activity show over the lock screen. */
    public static void setShowWhenLocked(Activity activity) {
        activity.setShowWhenLocked(true);
    }
}
