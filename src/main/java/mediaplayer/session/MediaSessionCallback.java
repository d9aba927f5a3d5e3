/*
 * Media session callback that passes every media button intent to MediaButtonReceiver and reports
 * it as handled. When the class loads, it fixes one shared bitmap size for artwork and icons. On
 * Android O and newer that size is the platform's config_mediaMetadataBitmapMaxSize dimension, or
 * 320dp when the lookup gives nothing. On older versions it is the screen's shortest side.
 */
package mediaplayer.session;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;

import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.Logger;

import com.prisario.mediaplayer.service.MediaButtonReceiver;

import java.lang.ref.SoftReference;

public final class MediaSessionCallback extends MediaSessionCompat.Callback {

    public static int artworkSize;
    public static int iconSize;

    static {
        Context application = ActivityTracker.getInstance().getApplication();
        if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
            // Largest bitmap the system accepts for media metadata
            Resources resources = application.getResources();
            int size = 0;
            try {
                // getIdentifier returns 0 when the resource does not exist, and the size is only
                // read for a real id. Any exception leaves size at 0, so the 320dp default is
                // used.
                int resId = resources.getIdentifier("config_mediaMetadataBitmapMaxSize", "dimen", "android");
                if (resId != 0) {
                    size = resources.getDimensionPixelSize(resId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean dev = Logger.inCompany;
            if (size == 0) {
                size = AppUtils.dpToPx(application, 320);
            }
            iconSize = artworkSize = size;
        } else {
            iconSize = artworkSize = AppUtils.getMinScreenSide(application);
        }
    }

    public MediaSessionCompat session;
    public boolean paused;
    // Set once the session was made; every later session call checks it.
    public boolean sessionCreated;
    public Context context;
    public SoftReference<Bitmap> artCache;

    @Override
    public final boolean onMediaButtonEvent(Intent mediaButtonEvent) {
        MediaButtonReceiver.handleMediaButton(context, mediaButtonEvent);
        // Returning true marks the event as consumed, so the default media button handling of
        // MediaSessionCompat.Callback does not run.
        return true;
    }
}
