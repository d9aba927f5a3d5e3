/*
 * Glide target that receives loaded artwork for one track and hands it to the play service to
 * rebuild the notification. Sizes are fixed once per process from display density. Where
 * available, they are capped by the platform's media metadata bitmap limit. Results for a track
 * that is no longer current are dropped, and both success and failure are throttled under one key.
 */
package app.notification2;

import android.app.Service;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.emoji2.text.TripleTask;

import app.concurrent.AppHelper;
import app.glide.BitmapHolder;
import app.player3.PlayerManager;
import app.util.ActivityTracker;
import app.util.AppUtils;

import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class NotificationArtTarget extends CustomTarget {
    /**
     * Square artwork request size in pixels: 320 dp, possibly lowered by the platform cap.
     */
    public static final int ARTWORK_SIZE;
    public static final int THUMB_SIZE;
    public final Music music;
    public final Service playService;

    static {
        Context context = ActivityTracker.getInstance().getApplication();
        int maxSize = AppUtils.dpToPx(context, 320.0f);
        // the platform may cap the size of media metadata bitmaps
        if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
            Resources resources = context.getResources();
            int max = 0;
            try {
                int resId = resources.getIdentifier("config_mediaMetadataBitmapMaxSize", "dimen", "android");
                if (resId != 0) {
                    max = resources.getDimensionPixelSize(resId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The cap applies only when the platform value is positive and smaller, e.g. 320 dp at
            // density 2 is 640 px, and a 512 px limit cuts it to 512.
            if (max > 0 && maxSize > max) {
                maxSize = max;
            }
        }
        ARTWORK_SIZE = maxSize;
        THUMB_SIZE = AppUtils.dpToPx(context, 120.0f);
    }

    public NotificationArtTarget(Music music, Service playService) {
        // Both Glide dimensions use the same capped size.
        super(ARTWORK_SIZE, ARTWORK_SIZE);
        this.music = music;
        this.playService = playService;
    }

    @Override
    public final void onLoadStarted(Drawable placeholder) {

    }

    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
        Music currentMusic = PlayerManager.getInstance().getCurrentMusic();
        // A load that finishes after the track changed is ignored, so its result is not posted.
        if (music.equals(currentMusic)) {
            // An empty holder is posted so the notification still updates without artwork.
            BitmapHolder bitmapHolder = BitmapHolder.EMPTY;
            MusicPlayService service = (MusicPlayService) playService;
            // Success and failure both post under the same key, at most once each 300 ms.
            AppHelper.getInstance().postThrottled("sendNotification", new TripleTask(service, 2, music, bitmapHolder), 300L);
        }
    }

    @Override
    public final void onResourceReady(Object resource, Transition transition) {
        BitmapHolder bitmapHolder = (BitmapHolder) resource;
        Music currentMusic = PlayerManager.getInstance().getCurrentMusic();
        if (music.equals(currentMusic)) {
            MusicPlayService service = (MusicPlayService) playService;
            AppHelper.getInstance().postThrottled("sendNotification", new TripleTask(service, 2, music, bitmapHolder), 300L);
        }
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {

    }
}
