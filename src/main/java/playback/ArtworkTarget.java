/*
 * Receives a bitmap loaded by Glide at a fixed size and pushes it either into the playback
 * notification (mode 0) or into the media session's metadata and playback state (other modes).
 * Both a successful load and a failure go through updateArtwork, and a failure passes null. The
 * item and serviceRef fields must be set before the load finishes. Each update is dropped unless
 * the item is still the current one.
 */
package playback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import app.media.tasks.PlaybackManager;
import app.util.Logger;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.reflect.VideoNotifyMusicBinder;
import com.prisario.mediaplayer.service.VideoPlayService;

import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.Util;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import mediaplayer.session.MediaSessionCallback;

import sound.effect.equalizer.musicplayer.R;

public final class ArtworkTarget extends BaseTarget<Bitmap> {
    /**
     * 0 selects the notification path, and any other value selects the media session path.
     */
    public final int mode;
    public final int width;
    public final int height;
    /**
     * Compared with the current item before each update, so it must be non-null when a callback
     * arrives.
     */
    public MediaItem item;
    /**
     * In mode 0 this must be the service itself, otherwise a WeakReference to it, or the cast
     * throws ClassCastException.
     */
    public Object serviceRef;

    public ArtworkTarget(int width, int height, int mode) {
        this.mode = mode;
        this.width = width;
        this.height = height;
    }

    public final void updateArtwork(Bitmap bitmap) {
        switch (this.mode) {
            case 0: {
                // No notification is shown while the video shows in the floating window (display 2).
                if (PlaybackManager.getInstance().getEffectConfig().d != 2) {
                    MediaItem current = PlaybackManager.getInstance().getCurrentItem();
                    // A load that finishes after playback moved to another item is ignored.
                    if (this.item.equals(current)) {
                        VideoNotifyMusicBinder binder = new VideoNotifyMusicBinder();
                        binder.setMediaItem(this.item);
                        binder.setBitmap(bitmap);
                        binder.setPlaying(PlaybackManager.getInstance().player.isPlaying());
                        ((VideoPlayService) this.serviceRef).updateNotification(binder);
                    }
                }
                return;
            }
            default: {
                // Nothing happens if the service was collected, is not running, or the item is no
                // longer current.
                VideoPlayService service = (VideoPlayService) ((WeakReference) this.serviceRef).get();
                if (service != null && VideoPlayService.isRunning && this.item.equals(PlaybackManager.getInstance().getCurrentItem())) {
                    MediaSessionCallback mediaSession = service.mediaSession;
                    // The session is updated only once it was created.
                    if (mediaSession.sessionCreated) {
                        if (mediaSession.sessionCreated) {
                            try {
                                // A null bitmap falls back to the default artwork kept in a soft
                                // reference. It is decoded again and cached if the reference was
                                // cleared or the bitmap was recycled.
                                if (bitmap == null) {
                                    SoftReference artwork = mediaSession.artCache;
                                    if (artwork == null) {
                                        bitmap = null;
                                    } else {
                                        bitmap = (Bitmap) artwork.get();
                                    }

                                    if (bitmap == null || bitmap.isRecycled()) {
                                        // 默认专辑封面
                                        bitmap = BitmapFactory.decodeResource(mediaSession.context.getResources(), R.drawable.video_item_ablum_default);
                                        mediaSession.artCache = new SoftReference(bitmap);
                                    }
                                }

                                // A bitmap wider than artworkSize or taller than iconSize is
                                // replaced by null, so the metadata then carries no album art.
                                if (bitmap != null && !bitmap.isRecycled() && (bitmap.getWidth() > MediaSessionCallback.artworkSize || bitmap.getHeight() > MediaSessionCallback.iconSize)) {
                                    bitmap = null;
                                }

                                MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
                                builder.putString("android.media.metadata.TITLE", item.title);
                                builder.putLong("android.media.metadata.DURATION", item.albumId);
                                builder.putBitmap("android.media.metadata.ALBUM_ART", bitmap);
                                mediaSession.session.setMetadata(builder.build());
                            } catch (Exception e) {
                                boolean logEnabled = Logger.inCompany;
                            }
                        }

                        mediaSession = service.mediaSession;
                        boolean isPlaying = PlaybackManager.getInstance().player.isPlaying();
                        if (mediaSession.sessionCreated) {
                            int state;
                            // Only playing or paused is reported, with position 0 and speed 0
                            // stamped with the current elapsed time.
                            if (isPlaying) {
                                state = PlaybackStateCompat.STATE_PLAYING;
                            } else {
                                state = PlaybackStateCompat.STATE_PAUSED;
                            }

                            try {
                                PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder().setState(state, 0L, 0.0F, SystemClock.elapsedRealtime()).setActions(567L).build();
                                mediaSession.session.setPlaybackState(playbackState);
                            } catch (Exception e) {
                                boolean logEnabled = Logger.inCompany;
                            }
                        }
                    }

                }
                return;
            }
        }
    }

    /**
     * Nothing to remove, because getSize answers at once and never keeps the callback.
     */
    @Override
    public final void removeCallback(SizeReadyCallback callback) {
    }

    /**
     * Every mode forwards the loaded bitmap to updateArtwork.
     */
    @Override
    public final void onResourceReady(Bitmap resource, Transition transition) {
        switch (this.mode) {
            case 0:
                updateArtwork(resource);
                return;
            default:
                updateArtwork(resource);
                return;
        }
    }

    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
        switch (this.mode) {
            case 0:
                // A failed load passes null. The session mode then shows the default artwork, and
                // mode 0 notifies with no bitmap.
                updateArtwork(null);
                return;
            default:
                updateArtwork(null);
                return;
        }
    }

    /**
     * Answers synchronously with the constructor's size. Sizes that are not both positive or
     * SIZE_ORIGINAL throw here, when the load asks for the size.
     */
    @Override
    public final void getSize(SizeReadyCallback callback) {
        int width = this.width;
        int height = this.height;
        if (!Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: " + width + " and height: " + height + ", either provide dimensions in the constructor or call override()");
        }
        callback.onSizeReady(width, height);
    }
}
