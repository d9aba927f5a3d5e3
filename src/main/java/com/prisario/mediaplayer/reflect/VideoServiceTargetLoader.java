/*
 * Loads a video thumbnail for the playback service in two forms, one for the notification and one
 * for the media session. Each pairs an ArtworkTarget with a MediaItemArtwork and passes both to
 * VideoUtil.loadThumbnail. Both turn off resizing and the background on the artwork.
 */
package com.prisario.mediaplayer.reflect;

import android.app.Application;

import androidx.annotation.Keep;

import app.util.AppUtils;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.service.VideoPlayService;

import playback.ArtworkTarget;

import java.lang.ref.WeakReference;

import artwork.MediaItemArtwork;

import app.video.util.VideoUtil;

import mediaplayer.session.MediaSessionCallback;

@Keep
public class VideoServiceTargetLoader {

    public void loadNotificationImage(VideoPlayService videoPlayService, MediaItem mediaItem) {
        // Width and height are both two fifths of the shorter screen side, multiplied before
        // dividing so little is lost: a 1080-pixel side gives 2160 / 5 = 432.
        ArtworkTarget target = new ArtworkTarget(AppUtils.getMinScreenSide(videoPlayService) * 2 / 5, AppUtils.getMinScreenSide(videoPlayService) * 2 / 5, 0);
        target.serviceRef = videoPlayService;
        target.item = mediaItem;
        MediaItemArtwork artwork = new MediaItemArtwork(mediaItem);
        artwork.resizeEnabled = false;
        artwork.showBackground = false;
        VideoUtil.loadThumbnail(videoPlayService, target, artwork);
    }

    /**
     * Takes its sizes from MediaSessionCallback, holds the service only through a WeakReference,
     * and loads with the application context rather than the service.
     */
    public void loadRemoteImage(VideoPlayService videoPlayService, MediaItem mediaItem) {
        Application application = videoPlayService.getApplication();
        ArtworkTarget target = new ArtworkTarget(MediaSessionCallback.artworkSize, MediaSessionCallback.iconSize, 1);
        target.serviceRef = new WeakReference<VideoPlayService>(videoPlayService);
        target.item = mediaItem;
        MediaItemArtwork artwork = new MediaItemArtwork(mediaItem);
        artwork.resizeEnabled = false;
        artwork.showBackground = false;
        VideoUtil.loadThumbnail(application, target, artwork);
    }
}
