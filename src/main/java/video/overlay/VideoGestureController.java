/*
 * Coordinates gestures for the video player activity and holds the overlay view, the surface
 * overlay and many tip popups. It positions the seek preview thumbnail, clamps pinch scale, and
 * pans the texture view through the shared display matrix. It also pushes the lock state to every
 * touch target and routes volume gestures to the volume tip. Thumbnails of type 11 arrive through
 * onBitmapReady and are shown only while the preview is attached.
 */
package video.overlay;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.TextureView;
import android.view.View;

import app.indexbar.CenterToast;
import app.media.tasks.PlaybackManager;
import app.settings2.VideoDisplay;
import app.thumbnail.BitmapCallback;
import app.util.AppUtils;
import callbacks.SurfaceTouchListener;
import com.prisario.mediaplayer.view.SurfaceOverlayView;
import com.prisario.video.activity.VideoPlayActivity;
import com.prisario.video.mode.video.view.VideoOverlayView;

import sound.effect.equalizer.musicplayer.R;

public final class VideoGestureController implements BitmapCallback, SurfaceTouchListener {
    public VideoPlayActivity activity;
    public VideoOverlayView overlayView;
    public SeekOverlay leftEdgeOverlay, rightEdgeOverlay;
    public BrightnessOverlay brightnessTip;
    public FramePreviewOverlay controls;
    public VolumeTipPopup volumeTip;
    public SurfaceOverlayView surfaceOverlay;
    public CenterToast tipPopup;
    public CaptureOverlay speedTip;
    public SpeedOverlay lockTip;
    public SubtitleOverlay progressTip;
    public SleepTimerOverlay rotateTip;
    public ContinuePlayOverlay sleepTip;
    public SleepTimerPopup sleepTimerPopup;
    public QueueOverlay aspectTip;
    public ZoomTipPopup zoomPopup;
    public float scaleFactor;
    public int gestureOffset;
    public boolean mirrored, locked;

    /**
     * Keeps the 180dp preview inside the screen while its indicator tracks the seek position. The
     * x position is 16dp plus offset plus the seek bar's left edge, and shift is x minus 90dp,
     * which centres the thumbnail on x. Near the left edge the thumbnail stays at 0 and the
     * indicator takes the shift. In the middle the thumbnail takes it. Near the right edge the
     * thumbnail is pinned and the indicator takes the rest.
     */
    public final void movePreview(int offset) {
        float position = AppUtils.dpToPx(this.activity, 16.0f) + offset;
        FramePreviewOverlay framePreviewOverlay = this.controls;
        View seekBar = framePreviewOverlay.overlayView.getSeekBar();
        VideoPlayActivity videoPlayActivity = framePreviewOverlay.activity;
        int screenWidth = AppUtils.getScreenWidth(videoPlayActivity);
        float left = position + seekBar.getLeft();
        float shift = left - AppUtils.dpToPx(videoPlayActivity, 180.0f) / 2.0f;
        // Example with 1dp as 1px and the seek bar at 0: offset 20 gives x 36, below 90, so the
        // thumbnail stays at 0 and the indicator moves by -54.
        if (left < AppUtils.dpToPx(videoPlayActivity, 180.0f) / 2.0f) {
            View thumbLayout = framePreviewOverlay.thumbLayout;
            if (thumbLayout != null) {
                thumbLayout.setTranslationX(0.0f);
            }
            View indicatorImage = framePreviewOverlay.indicatorImage;
            if (indicatorImage != null) {
                indicatorImage.setTranslationX(shift);
                return;
            }
        } else if (AppUtils.dpToPx(videoPlayActivity, 180.0f) / 2.0f + left <= screenWidth) {
            View thumbLayout = framePreviewOverlay.thumbLayout;
            if (thumbLayout != null) {
                thumbLayout.setTranslationX(shift);
            }
            View indicatorImage = framePreviewOverlay.indicatorImage;
            if (indicatorImage != null) {
                indicatorImage.setTranslationX(0.0f);
                return;
            }
        } else {
            // Example: offset 950 gives x 966 and shift 876. The thumbnail is pinned at 1000 - 180
            // = 820 and the indicator moves by 876 - 820 = 56.
            float maxShift = screenWidth - AppUtils.dpToPx(videoPlayActivity, 180.0f);
            View thumbLayout = framePreviewOverlay.thumbLayout;
            if (thumbLayout != null) {
                thumbLayout.setTranslationX(maxShift);
            }
            float indicatorShift = shift - (screenWidth - AppUtils.dpToPx(videoPlayActivity, 180.0f));
            View indicatorImage = framePreviewOverlay.indicatorImage;
            if (indicatorImage != null) {
                indicatorImage.setTranslationX(indicatorShift);
            }
        }
    }

    /**
     * Multiplies the gesture factor by the activity's current scale and clamps the result to 0.25
     * to 8. For example, 6 times 2 gives 8, and 0.5 times 0.25 gives 0.25.
     */
    public final float clampScale(float scale) {
        return Math.min(Math.max(this.activity.scale * scale, 0.25f), 8.0f);
    }

    /**
     * Pans by appending a translation to the shared VideoDisplay matrix, so repeated calls add up.
     * When mirrored, dx is negated to match the flipped image. Without a texture view nothing
     * happens, and when the player is not playing a redraw is requested.
     */
    public final void translate(int dx, int dy) {
        VideoPlayActivity videoPlayActivity = this.activity;
        TextureView textureView = videoPlayActivity.textureView;
        float displayScale = VideoDisplay.currentScale;
        if (textureView != null) {
            boolean isMirrored = videoPlayActivity.mirrored;
            Matrix matrix = VideoDisplay.transformMatrix;
            if (isMirrored) {
                matrix.postTranslate(-dx, dy);
            } else {
                matrix.postTranslate(dx, dy);
            }
            textureView.setTransform(matrix);
            if (!PlaybackManager.getInstance().player.isPlaying()) {
                textureView.postInvalidate();
            }
        }
    }

    /**
     * Sets the lock on this controller, the overlay view and the surface overlay, and disables
     * subtitle dragging while locked. The toast is optional, so callers can change the lock
     * silently.
     */
    public final void setLocked(boolean locked, boolean showToast) {
        VideoPlayActivity videoPlayActivity = this.activity;
        if (showToast) {
            AppUtils.showLongToast(videoPlayActivity, locked ? R.string.video_play_lock : R.string.video_play_unlock);
        }
        this.locked = locked;
        this.overlayView.setLocked(locked);
        this.surfaceOverlay.setLocked(locked);
        videoPlayActivity.subtitleDragLayout.setCanDrag(!locked);
    }

    public final void showVolumeTip(boolean up) {
        VideoOverlayView videoOverlayView = this.overlayView;
        // If the overlay is VISIBLE, its pending auto-hide is cancelled and its controls are
        // hidden before the volume tip updates.
        if (videoOverlayView.getVisibility() == 0) {
            videoOverlayView.cancelHideDelay();
            videoOverlayView.hideControls(false);
        }
        this.volumeTip.adjustVolume(up);
    }

    @Override
    public final void onBitmapReady(int type, Bitmap bitmap) {
        // Only type 11 is used. A null bitmap is ignored, and the image is set only while the
        // preview view has a parent.
        if (type == 11) {
            FramePreviewOverlay framePreviewOverlay = this.controls;
            if (bitmap != null) {
                View view = framePreviewOverlay.view;
                if (view != null && view.getParent() != null) {
                    framePreviewOverlay.thumbImage.setImageBitmap(bitmap);
                }
            }
        }
    }
}
