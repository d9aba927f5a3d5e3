/*
 * Turns raw touches on the video surface into player actions. A GestureDetector handles taps,
 * double taps and one-finger scrolls, and a ScaleGestureDetector handles pinch zoom. onTouchEvent
 * itself tracks two-finger pan and pulls the zoomed TextureView back into bounds when a finger
 * lifts. The shared gestureState field picks one gesture per touch sequence: ACTION_DOWN resets it
 * to -1, the first scroll, double tap or second pointer sets it, and later events act only within
 * that gesture. Results go into the attached listener, cast to VideoGestureController, and into
 * the PlaybackManager and VideoDisplay singletons, and a drag seek is held in the controller's
 * gestureOffset until ACTION_UP applies it.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;

import app.util.AppUtils;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.activity.VideoPlayActivity;
import com.prisario.video.mode.video.view.VideoOverlayView;

import app.concurrent.ResourceHelper;

import app.equalizer.BackgroundTask;

import video.overlay.BaseOverlay;
import video.overlay.FramePreviewOverlay;
import video.overlay.VideoGestureController;
import video.overlay.ZoomTipPopup;

import app.settings2.VideoDisplay;
import app.settings2.VideoSettings;

import app.media.tasks.PlaybackManager;

import callbacks.SurfaceTouchListener;

/**
 * View that sits on top of the video surface and handles touch gestures
 * (single-tap, double-tap, vertical swipes, seek swipe, pinch zoom and two-finger pan)
 * and forwards them to the attached SurfaceTouchListener.
 */
public class SurfaceOverlayView extends View implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener {

    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleDetector;
    /**
     * Gesture of the current touch sequence: -1 none yet, 0 left-half vertical swipe (brightness),
     * 1 right-half vertical swipe (volume), 2 horizontal seek, 3 pinch zoom, 4/5/6
     * centre/left/right double tap, 8 two-finger pan.
     */
    public int gestureState;
    /**
     * Position of the first pointer when the second pointer went down; two-finger moves within 10
     * px of it are ignored.
     */
    public float mDownX;
    public float mDownY;
    /**
     * Pointer spacing when the second pointer went down; a change of more than 10 px from it turns
     * a two-finger move into a pinch.
     */
    public float downDistance = 0.0f;
    /**
     * Midpoint of the two pointers at the last processed step; each pan moves the video by the
     * difference to currentCenter, then startCenter catches up.
     */
    public final PointF startCenter = new PointF();
    public final PointF currentCenter = new PointF();
    /**
     * Must be a VideoGestureController, because every handler casts it to that type.
     */
    public SurfaceTouchListener touchListener;
    /**
     * When set, double taps, scrolls, move events and pinches are refused; single taps still
     * toggle the controls.
     */
    public boolean locked;

    public SurfaceOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new PointF();
        this.gestureDetector = new GestureDetector(context, this);
        this.gestureDetector.setOnDoubleTapListener(this);
        // With long press off, a finger held still before dragging still produces onScroll calls
        // instead of ending in a long press.
        this.gestureDetector.setIsLongpressEnabled(false);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    /**
     * Euclidean distance between pointers 0 and 1, e.g. (0,0) and (3,4) give 5; the event must
     * carry at least two pointers.
     */
    public static float pointerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((y * y) + (x * x));
    }

    public boolean onDown(MotionEvent event) {
        // Each new touch starts with no gesture chosen and clears the controller's pending seek
        // (-1), its seek flag and the accumulated volume delta.
        gestureState = -1;
        if (touchListener != null) {
            VideoGestureController c = (VideoGestureController) touchListener;
            c.gestureOffset = -1;
            c.mirrored = false;
            c.scaleFactor = 0.0F;
        }
        return false;
    }

    public boolean onSingleTapConfirmed(MotionEvent event) {
        if (touchListener != null) {
            VideoGestureController c = (VideoGestureController) touchListener;
            // Not checked against locked, so a locked screen can still show or hide the controls.
            c.overlayView.toggleControlsVisibility();
        }
        return true;
    }

    public boolean onDoubleTap(MotionEvent event) {
        if (locked) return false;
        // Acts only when no gesture has been chosen yet in this sequence. The screen is split by
        // absolute X: left 40% rewinds, right 40% forwards, the middle toggles playback; e.g. on a
        // 1000 px wide screen a tap at x=300 gives 5 and at x=700 gives 6.
        if (gestureState != 3 && gestureState == -1) {
            if (event.getX() < (double) AppUtils.getScreenWidth(getContext()) * 0.4) {
                gestureState = 5;
            } else if (event.getX() > (double) AppUtils.getScreenWidth(getContext()) * 0.6) {
                gestureState = 6;
            } else {
                gestureState = 4;
            }

            if (touchListener != null) {
                VideoGestureController c = (VideoGestureController) touchListener;
                int direction = gestureState;
                // The double-tap setting defaults to true when it was never stored.
                boolean doubleTapEnabled = VideoSettings.getInstance().prefs.getBoolean("video_setting_double_tap", true);
                if (doubleTapEnabled && direction == 5 && !c.rightEdgeOverlay.isAttached()) {
                    // Target is ten seconds back, floored at 0; if leftEdgeOverlay.step() returns
                    // false the player is sent to 1 ms instead. Each side is skipped while the
                    // opposite side's edge overlay is attached.
                    int pos = Math.max(0, PlaybackManager.getInstance().player.getPlaybackPosition() - 10000);
                    if (c.leftEdgeOverlay.step()) {
                        PlaybackManager.getInstance().seekPlayer(pos, false);
                    } else {
                        PlaybackManager.getInstance().seekPlayer(1, false);
                    }
                } else if (VideoSettings.getInstance().prefs.getBoolean("video_setting_double_tap", true)
                        && direction == 6 && !c.leftEdgeOverlay.isAttached()) {
                    // The current item's albumId is the upper bound here: the forward target is
                    // capped at it, and when rightEdgeOverlay.step() returns false the player goes
                    // to one millisecond before it with the second flag true.
                    int end = PlaybackManager.getInstance().getCurrentItem().albumId;
                    int pos = Math.min(end, PlaybackManager.getInstance().player.getPlaybackPosition() + 10000);
                    if (c.rightEdgeOverlay.step()) {
                        PlaybackManager.getInstance().seekPlayer(pos, false);
                    } else {
                        PlaybackManager.getInstance().seekPlayer(end - 1, true);
                    }
                } else if (!c.rightEdgeOverlay.isAttached() && !c.leftEdgeOverlay.isAttached()) {
                    if (PlaybackManager.getInstance().player.isPlaying()) {
                        PlaybackManager.getInstance().stopPlayback();
                    } else {
                        PlaybackManager.getInstance().playCurrent();
                    }
                }
            }
        }
        return true;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distX, float distY) {
        if (locked) {
            return false;
        }
        // Scrolls are not handled during a pinch.
        if (gestureState != 3) {
            if (gestureState == -1) {
                // The first scroll decides the gesture: mostly horizontal means seek, otherwise
                // vertical on the right half of the view (by the touch-down X) means volume and on
                // the left half brightness.
                if (Math.abs(distX) > Math.abs(distY)) {
                    gestureState = 2;
                } else if (e1.getX() > getWidth() / 2) {
                    gestureState = 1;
                } else {
                    gestureState = 0;
                }
            }

            float scrollDelta;
            if (gestureState == 2) {
                // distX is the previous minus the current X, so dragging right gives a positive
                // delta as a fraction of view width; e.g. 50 px right on a 1000 px view gives
                // 0.05.
                scrollDelta = -distX / getWidth();
            } else if (gestureState == 0 || gestureState == 1) {
                // Fraction of half the view height, positive for upward drags; e.g. 50 px up on a
                // 1000 px tall view gives 0.1.
                scrollDelta = distY / (getHeight() >> 1);
            } else {
                // Double-tap states end here without a scroll action.
                return false;
            }

            if (touchListener != null) {
                VideoGestureController c = (VideoGestureController) touchListener;
                int curGestureState = gestureState;
                VideoOverlayView overlayView = c.overlayView;
                if (curGestureState == 2) {
                    // Seek
                    MediaItem mediaItem = overlayView.getMediaItem();
                    if (mediaItem != null) {
                        // The start position is read once per drag; later scrolls add to the
                        // stored value.
                        if (c.gestureOffset == -1) {
                            c.gestureOffset = PlaybackManager.getInstance().player.getPlaybackPosition();
                        }
                        // A full-width swipe spans 120 s in landscape and 60 s in portrait, so
                        // 0.05 adds 6000 or 3000 ms; the result is clamped between 0 and the
                        // item's albumId.
                        if (AppUtils.isLandscape(c.activity)) {
                            c.gestureOffset = ResourceHelper.clampInt((int) (scrollDelta * 120.0F * 1000.0F + c.gestureOffset), 0, mediaItem.albumId);
                        } else {
                            c.gestureOffset = ResourceHelper.clampInt((int) (scrollDelta * 60.0F * 1000.0F + c.gestureOffset), 0, mediaItem.albumId);
                        }
                        long duration = PlaybackManager.getInstance().getCurrentItem().albumId;
                        // The seek bar's touch scale is its track width times 100 over the
                        // duration, capped at 1, with 0.3 used if that gives zero; e.g. 800 px
                        // over 200000 ms gives 0.4.
                        float ratio = Math.min((overlayView.seekBar.trackRect.width() * 100) / (duration * 1.0f), 1.0F);
                        overlayView.seekBar.touchScale = ratio == 0.0F ? 0.3F : ratio;
                        if (!overlayView.controlsVisible) {
                            overlayView.showBottomControls(true);
                        }
                        overlayView.seekBar.handleTouchMove(e2, distX);
                        // Marks that a seek drag happened, so ACTION_UP shows the controls again.
                        c.mirrored = true;
                        return true;
                    }
                } else if (curGestureState == 0) {
                    // Left half
                    if (overlayView.getVisibility() == 0) {
                        overlayView.cancelHideDelay();
                        overlayView.hideControls(false);
                    }
                    c.brightnessTip.adjustBrightness(scrollDelta);
                    return true;
                } else if (curGestureState == 1) {
                    // Right half
                    c.scaleFactor = c.scaleFactor + scrollDelta;
                    if (Math.abs(c.scaleFactor) >= 0.1F) {
                        c.showVolumeTip(c.scaleFactor > 0.0F);
                        c.scaleFactor = 0.0F;
                    }
                }
            }
        }
        return true;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Three or more fingers are not handled at all.
        if (event.getPointerCount() > 2) {
            return false;
        }

        // Masked action codes: 0 down, 1 up, 2 move, 5 second pointer down, 6 pointer up.
        int action = event.getAction() & 255;
        if (action != 0) {
            if (action != 2) {
                if (action != 5) {
                    // When a finger lifts after a pinch or pan, the transform is pulled back so
                    // the zoomed video stays on screen.
                    if (action == 6 && touchListener != null &&
                            (gestureState == 3 || gestureState == 8)) {
                        VideoPlayActivity activity = ((VideoGestureController) touchListener).activity;
                        TextureView textureView = activity.textureView;
                        float dx = VideoDisplay.pivotX;
                        int width = AppUtils.getScreenWidth(activity);
                        int height = AppUtils.getScreenHeight(activity);
                        if (textureView != null) {
                            // Above 1.1x the translation is clamped; at or below it the zoom is
                            // dropped entirely, e.g. 1.05x resets to the identity matrix.
                            if ((double) (VideoDisplay.currentScale - 1.0F) > 0.1) {
                                float[] fArr = new float[9];
                                Matrix matrix = VideoDisplay.transformMatrix;
                                matrix.mapPoints(fArr);
                                float left = fArr[Matrix.MTRANS_X];
                                float top = fArr[Matrix.MTRANS_Y];
                                float scaledWidth = width * VideoDisplay.currentScale;
                                float scaledHeight = VideoDisplay.fitHeight * VideoDisplay.currentScale;
                                // Horizontal limits are -(scaledWidth - width) to 0; e.g. width
                                // 1000 at 2x allows -1000..0, so left -1200 is shifted by +200 and
                                // left 50 by -50.
                                if (left > 0.0F) {
                                    matrix.postTranslate(-left, 1.0F);
                                    textureView.setTransform(matrix);
                                } else if (left < 0.0F && left < -(scaledWidth - width)) {
                                    matrix.postTranslate(-left - (scaledWidth - width), 1.0F);
                                    textureView.setTransform(matrix);
                                }

                                // halfDiff is the gap above the fitted video, e.g. (1080 - 608) /
                                // 2 = 236.
                                float halfDiff = ((float) height - VideoDisplay.fitHeight) / 2.0F;
                                // Past the top or bottom limit, the video is moved back by its
                                // overshoot plus a quarter of its scaled height when it is taller
                                // than the screen, else half.
                                if (top < 0.0F && top < -(scaledHeight + halfDiff)) {
                                    if (scaledHeight > (float) height) {
                                        matrix.postTranslate(1.0F, scaledHeight / 4.0F + -(top + scaledHeight + halfDiff));
                                    } else {
                                        matrix.postTranslate(1.0F, scaledHeight / 2.0F + -(top + scaledHeight + halfDiff));
                                    }
                                    textureView.setTransform(matrix);
                                } else if (top > 0.0F && top >= (float) height - halfDiff) {
                                    if (scaledHeight > (float) height) {
                                        matrix.postTranslate(1.0F, -(top - (height - halfDiff)) - scaledHeight / 4.0F);
                                    } else {
                                        matrix.postTranslate(1.0F, -(top - (height - halfDiff)) - scaledHeight / 2.0F);
                                    }
                                    textureView.setTransform(matrix);
                                }
                            } else {
                                VideoDisplay.transformMatrix.reset();
                                // After the reset, rotation is applied again while the activity is
                                // zoomed.
                                if (activity.zoomed) {
                                    VideoDisplay.setRotation(textureView, true);
                                }
                                textureView.setTransform(VideoDisplay.transformMatrix);
                            }

                            // Paused playback produces no new frame, so a redraw is requested to
                            // show the new transform.
                            if (!PlaybackManager.getInstance().player.isPlaying()) {
                                textureView.postInvalidate();
                            }
                        }
                    }
                } else if (event.getPointerCount() == 2) {
                    // A second finger starts a pinch unless a one-finger gesture is already
                    // running; the move handler may still turn it into a pan.
                    if (gestureState == -1) {
                        gestureState = 3;
                    }
                    mDownX = event.getX(0);
                    mDownY = event.getY(0);
                    downDistance = pointerDistance(event);
                    startCenter.set((event.getX(1) + event.getX(0)) / 2.0F, (event.getY(1) + event.getY(0)) / 2.0F);
                    if (touchListener != null) {
                        // The zoom pivot is the midpoint of the two fingers.
                        VideoDisplay.pivotX = startCenter.x;
                        VideoDisplay.pivotY = startCenter.y;
                    }
                }
            } else {
                // Returning before the detector also keeps scrolls from reaching onScroll while
                // locked.
                if (locked) {
                    return false;
                }

                // Measured for the first pointer against where it was when the second pointer went
                // down.
                boolean movedEnough = Math.abs(event.getX(0) - mDownX) > 10.0F ||
                        Math.abs(event.getY(0) - mDownY) > 10.0F;

                if (event.getPointerCount() == 2 &&
                        (gestureState == -1 || gestureState == 8 || gestureState == 3)) {
                    currentCenter.set((event.getX(1) + event.getX(0)) / 2.0F,
                            (event.getY(1) + event.getY(0)) / 2.0F);
                    if (movedEnough) {
                        // Spacing changed by over 10 px means pinch; otherwise the fingers move
                        // together and the video pans by the midpoint's movement, e.g. 12 px right
                        // and 3 px down gives translate(12, 3).
                        if (Math.abs(pointerDistance(event) - downDistance) > 10.0F) {
                            gestureState = 3;
                        } else {
                            int panX = (int) (currentCenter.x - startCenter.x);
                            int panY = (int) (currentCenter.y - startCenter.y);
                            if (touchListener != null) {
                                ((VideoGestureController) touchListener).translate(panX, panY);
                            }
                            startCenter.x = currentCenter.x;
                            startCenter.y = currentCenter.y;
                            gestureState = 8;
                        }
                    }
                }

                // During a pinch the video also follows the midpoint, using currentCenter from the
                // block above.
                if (gestureState == 3) {
                    int panX = (int) (currentCenter.x - startCenter.x);
                    int panY = (int) (currentCenter.y - startCenter.y);
                    if (touchListener != null) {
                        ((VideoGestureController) touchListener).translate(panX, panY);
                    }
                    startCenter.x = currentCenter.x;
                    startCenter.y = currentCenter.y;
                }
            }
        } else {
            // A fresh touch has no gesture chosen.
            gestureState = -1;
        }

        // Pinch events go only to the scale detector, so taps and scrolls are not reported once a
        // pinch is chosen.
        if (gestureState != 3) {
            gestureDetector.onTouchEvent(event);
            if (event.getAction() == 1) {
                if (gestureState == 3 || gestureState == 8) {
                    // pinch/pan ended — no action needed
                } else if (touchListener != null) {
                    VideoGestureController c = (VideoGestureController) touchListener;
                    int pendingSeek = c.gestureOffset;
                    VideoOverlayView overlayView = c.overlayView;
                    // A drag seek is applied once here, on finger up, and the seek bar is
                    // refreshed with the same touch scale as during the drag.
                    if (pendingSeek != -1) {
                        PlaybackManager.getInstance().seekPlayer(c.gestureOffset, false);
                        long duration = PlaybackManager.getInstance().getCurrentItem().albumId;
                        float ratio = Math.min((overlayView.seekBar.trackRect.width() * 100) / (duration * 1.0f), 1.0F);
                        overlayView.seekBar.touchScale = ratio == 0.0F ? 0.3F : ratio;
                        if (!overlayView.controlsVisible) {
                            overlayView.showBottomControls(true);
                        }
                        overlayView.seekBar.handleTouchMove(event, 0.0F);
                    }

                    // Tips shown during the gesture are hidden, whatever gesture ended.
                    FramePreviewOverlay controls = c.controls;
                    if (controls != null) {
                        controls.hide();
                    }
                    BaseOverlay brightnessTip = c.brightnessTip;
                    if (brightnessTip != null) {
                        brightnessTip.hide();
                    }

                    // Controls hidden for the seek are restored; 0 is View.VISIBLE.
                    if (c.mirrored && overlayView != null && overlayView.getVisibility() == 0) {
                        overlayView.showControls(false);
                    }
                }
            }
            return true;
        } else {
            // While locked, the pinch is dropped and false is returned.
            return !locked && scaleDetector.onTouchEvent(event);
        }
    }

    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    public void onLongPress(MotionEvent event) {}

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void onShowPress(MotionEvent event) {}

    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    /**
     * Returning false makes the detector keep accumulating, so getScaleFactor stays relative to
     * the gesture's start rather than to the previous event.
     */
    public boolean onScale(ScaleGestureDetector detector) {
        if (touchListener != null) {
            float scaleFactor = detector.getScaleFactor();
            VideoGestureController overlay = (VideoGestureController) touchListener;
            float scale = overlay.clampScale(scaleFactor);
            VideoPlayActivity activity = overlay.activity;
            VideoDisplay.applyScale(activity, activity.textureView, activity.aspectRatioMode, scale, activity.zoomed);
            float tipScale = overlay.clampScale(scaleFactor);
            ZoomTipPopup zoomPopup = overlay.zoomPopup;
            zoomPopup.show();
            // Shows the clamped scale as a percentage, e.g. 1.5 becomes 150%.
            zoomPopup.scaleText.setText((int) (tipScale * 100.0F) + "%");
            BackgroundTask hideTask = zoomPopup.resetRunnable;
            if (hideTask != null) {
                // Removing before posting again restarts the 500 ms hide delay on every scale
                // step.
                zoomPopup.scaleText.removeCallbacks(hideTask);
            }
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP.
            zoomPopup.scaleText.setTextSize(2, 56.0F);
            zoomPopup.scaleText.postDelayed(hideTask, 500L);
        }
        return false;
    }

    public void onScaleEnd(ScaleGestureDetector detector) {
        if (touchListener != null) {
            float scaleFactor = detector.getScaleFactor();
            VideoGestureController overlay = (VideoGestureController) touchListener;
            // The clamped final factor is stored on the activity when the fingers lift.
            overlay.activity.scale = overlay.clampScale(scaleFactor);
        }
    }

    public void setOnSurfaceTouchListener(SurfaceTouchListener listener) {
        touchListener = listener;
    }

    public void setLocked(boolean lock) {
        this.locked = lock;
    }
}
