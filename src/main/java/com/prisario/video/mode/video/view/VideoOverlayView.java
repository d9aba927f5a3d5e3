/*
 * Builds the video player's on-screen controls: top, left, right and bottom bars inflated from one
 * layout, holding a seek bar, play, lock, rotate, scale, capture, speed, volume and queue
 * controls. Clicks go through one onClick switch that calls PlaybackManager, ItemLoader,
 * VideoSettings and the VideoGestureController, while player state arrives through @Subscribe
 * handlers that onAttachedToWindow first feeds with the current state and then registers on
 * EventBus; onDetachedFromWindow unregisters. What is shown is decided by controlsVisible,
 * inSeekMode and the controller's locked flag. One shared hideRunnable is posted 3000 ms after
 * touches and play, and removed on hide, touch down and pause. setController must be called before
 * touches, seeking or clicks reach code that dereferences the controller, and locked-mode toggling
 * also needs setDisplayView.
 */
package com.prisario.video.mode.video.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import app.playback.PlayerEngine;
import app.playback.PlaybackState2;

import app.video.list.VideoPlayMoreFragment;

import app.util.PaddingInsetsListener;
import app.util.AppUtils;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.activity.VideoPlayActivity;
import com.prisario.video.view.VideoSeekBar;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

import app.touch.LongPressRepeater;

import music.player.PlayerExecutor;

import video.overlay.CaptureOverlay;
import video.overlay.PlayerCallbacks;
import video.overlay.OverlayAnimationHolder;
import video.overlay.VideoGestureController;
import video.overlay.OverlayRunnable;
import video.overlay.FramePreviewOverlay;

import app.settings2.VideoDisplay;
import app.settings2.VideoSettings;

import seekbar.ProgressListener;

import app.thumbnail.FrameGrabTask;

import app.state.RepeatEvent;
import app.state.AbRepeatEvent;
import app.state.BooleanHolder;
import app.state.FloatHolder;
import app.state.IntHolder;
import app.state.MediaItemSelection;
import event.VolumeEvent;

import app.media.tasks.ItemLoader;
import app.media.tasks.PlaybackManager;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;

import app.event.factory.PlaylistEntry;

import app.task.ThemeAttrApplier;

import app.util3.AppHelper;
import app.concurrent.ResourceHelper;
import app.util4.Utils;

import app.indexbar.CenterToast;

import app.videodialog.OverlayPermissionDialog;


import app.event.EventBus;

import app.event.Subscribe;


public class VideoOverlayView extends FrameLayout implements View.OnClickListener, ProgressListener {

    /**
     * Host activity, taken by casting the constructing Context, so this view can only be inflated
     * inside a VideoPlayActivity.
     */
    public final VideoPlayActivity activity;
    public final View leftView;
    public final View topView;
    public final View rightView;
    public final ConstraintLayout bottomView;
    public final OverlayAnimationHolder animator;
    public final VideoSeekBar seekBar;
    public final TextView titleText;
    public final TextView currentTimeText;
    public final TextView maxTimeText;
    public final ImageView lockButton;
    public final ImageView playButton;
    public final ImageView volumeButton;
    public final TextView speedText;
    public final ImageView rotateButton;
    public final ImageView scaleButton;
    public final ImageView rewindButton;
    public final ImageView fastForwardButton;
    public final TextView timingText;
    public final LinearLayout timingParent;
    public final View bottomController;
    public final View bottomAbView;
    public final VideoABView abView;
    public final GradientDrawable topGradient;
    public final GradientDrawable bottomGradient;
    /**
     * Injected through setController; isLocked tolerates null, but seeking, capture, queue and
     * speed clicks dereference it directly.
     */
    public VideoGestureController controller;
    /**
     * Injected through setDisplayView; most callers null-check it, and it is shown whenever the
     * bars are hidden and hidden whenever they are shown.
     */
    public VideoDisplayView displayView;
    /**
     * Set only by onMediaPrepared; its albumId is used as the seek bar maximum, the max-time label
     * and the fast-forward clamp.
     */
    public MediaItem mediaItem;
    /**
     * True while only the bare seek bar is shown (locked state or gesture seeking), entered by
     * showBottomControls and cleared by onSeekBarStopped or by unlocking in setLocked.
     */
    public boolean inSeekMode = false;
    public boolean sharedFlag = false;
    /**
     * True between showControls and hideControls; onClick acts on buttons only while this is true
     * or the view is locked.
     */
    public boolean controlsVisible = false;
    /**
     * Parallel to ratioNames, both eight entries long and indexed by the activity's
     * aspectRatioMode; the scale button cycles through its length.
     */
    public final int[] ratioIcons = new int[]{R.drawable.video_vector_ratio_best,
            R.drawable.video_vector_ratio_fill, R.drawable.video_vector_ratio_original,
            R.drawable.video_vector_ratio_189, R.drawable.video_vector_ratio_169,
            R.drawable.video_vector_ratio_43, R.drawable.video_vector_ratio_fill_h, R.drawable.video_vector_ratio_fill_v};
    public final int[] ratioNames = new int[]{R.string.video_best_fit, R.string.video_fill,
            R.string.video_ratio_original, R.string.video_ratio189, R.string.video_ratio169,
            R.string.video_ratio43, R.string.video_fit_horizontal, R.string.video_fit_vertical};
    /**
     * Single instance so every removeCallbacks call cancels the same pending post; posted with a
     * 3000 ms delay from touch up, showControls and play.
     */
    public final OverlayRunnable hideRunnable = new OverlayRunnable(this, 0);

    /**
     * Everything is wired here in order: inflate, find views, set listeners, choose the rotate
     * icon from settings, then apply theme attributes to the whole tree.
     */
    public VideoOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (VideoPlayActivity) context;
        // Inflates into this view itself, so every findViewById below searches the overlay's own
        // children.
        inflate(context, R.layout.video_overlay_controller, this);
        // The animation holder keeps a back reference to this view and lazily loads and caches
        // each bar animation on first use.
        OverlayAnimationHolder holder = new OverlayAnimationHolder();
        holder.overlayView = this;
        this.animator = holder;

        this.leftView = findViewById(R.id.video_overlay_Left);
        this.topView = findViewById(R.id.video_overlay_top);
        this.rightView = findViewById(R.id.video_overlay_right);
        this.bottomView = findViewById(R.id.video_overlay_bottom);
        this.bottomAbView = findViewById(R.id.fl_bottom_ab);

        // Top and bottom bars get PlayerCallbacks insets handlers while the side bars get
        // PaddingInsetsListener, true for left and false for right.
        ViewCompat.setOnApplyWindowInsetsListener(topView, new PlayerCallbacks(13));
        ViewCompat.setOnApplyWindowInsetsListener(leftView, new PaddingInsetsListener(true));
        ViewCompat.setOnApplyWindowInsetsListener(rightView, new PaddingInsetsListener(false));
        ViewCompat.setOnApplyWindowInsetsListener(bottomView, new PlayerCallbacks(14));

        bottomController = findViewById(R.id.video_overlay_bottom_controller);

        this.abView = findViewById(R.id.video_ab_view);
        this.titleText = findViewById(R.id.video_overlay_title);
        this.currentTimeText = findViewById(R.id.video_overlay_current_time);
        this.maxTimeText = findViewById(R.id.video_overlay_max_time);
        this.speedText = findViewById(R.id.video_overlay_speed);
        // Below API 23 the speed label is removed entirely; showControls and setLocked repeat this
        // same check when they restore it.
        if (AppUtils.isSdkAtLeast(23)) {
            speedText.setOnClickListener(this);
        } else {
            speedText.setVisibility(View.GONE);
        }
        this.seekBar = findViewById(R.id.video_overlay_seek);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.playButton = findViewById(R.id.video_overlay_play);
        this.playButton.setOnClickListener(this);
        this.lockButton = findViewById(R.id.video_overlay_locked);
        this.lockButton.setOnClickListener(this);
        this.volumeButton = findViewById(R.id.video_overlay_volume);
        this.volumeButton.setOnClickListener(this);
        this.timingParent = findViewById(R.id.video_overlay_timing_parent);
        findViewById(R.id.video_overlay_timing);
        this.timingText = findViewById(R.id.tv_timing);
        findViewById(R.id.video_overlay_back).setOnClickListener(this);
        findViewById(R.id.video_overlay_setting).setOnClickListener(this);
        findViewById(R.id.video_overlay_unlocked).setOnClickListener(this);

        this.rotateButton = findViewById(R.id.video_overlay_rotate);
        this.rotateButton.setOnClickListener(this);
        // Setting 1 shows the portrait icon, 2 the landscape icon, and any other value the
        // free-rotate icon; the rotate click cycles through these same three values.
        int screenOrientation = VideoSettings.getInstance().getScreenOrientation();
        if (screenOrientation == 1) {
            this.rotateButton.setImageResource(R.drawable.video_ic_player_screen_portrait);
        } else if (screenOrientation != 2) {
            this.rotateButton.setImageResource(R.drawable.video_ic_player_screen_rotate);
        } else {
            this.rotateButton.setImageResource(R.drawable.video_ic_player_screen_landscape);
        }

        findViewById(R.id.video_overlay_float).setOnClickListener(this);
        findViewById(R.id.video_overlay_capture).setOnClickListener(this);
        (this.scaleButton = (ImageView) findViewById(R.id.video_overlay_scale)).setOnClickListener(this);
        findViewById(R.id.video_overlay_previous).setOnClickListener(this);
        findViewById(R.id.video_overlay_next).setOnClickListener(this);
        findViewById(R.id.video_overlay_queue).setOnClickListener(this);
        this.rewindButton = (ImageView) findViewById(R.id.video_overlay_rewind);
        // Rewind and fast forward use touch listeners rather than clicks, so LongPressRepeater
        // drives seekOnButtonPress with a repeat step count.
        this.rewindButton.setOnTouchListener(new LongPressRepeater(this));
        this.fastForwardButton = (ImageView) findViewById(R.id.video_overlay_fast_forward);
        this.fastForwardButton.setOnTouchListener(new LongPressRepeater(this));
        // Theme attributes are applied after all children exist, since the traversal walks the
        // inflated tree.
        BaseThemeStyle orCreateProvider = DataHelper.getInstance().getOrCreateProvider();
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        DataHelper.getInstance().traverseViewTree(this, orCreateProvider, new ThemeAttrApplier(2));
        // Translucent black shades behind the top and bottom bars
        this.topGradient = new GradientDrawable(orientation, new int[]{0x4D000000, 0});
        this.bottomGradient = new GradientDrawable(orientation, new int[]{0, 0x4D000000});
    }

    /**
     * Hides the bars, animated when animate is true, and always leaves the activity full screen
     * with no pending auto-hide.
     */
    public final void hideControls(boolean animate) {
        // Animated hiding only starts animations; the bottom exit animation alone carries the
        // holder as listener, so its end callback is where the animated path finishes.
        if (animate) {
            OverlayAnimationHolder animator = this.animator;
            VideoOverlayView overlayView = animator.overlayView;
            // When locked there is nothing to slide out, so the end callback is invoked directly
            // with a null animation.
            if (overlayView.isLocked()) {
                animator.onAnimationEnd(null);
            } else {
                if (animator.hideAnimation == null) {
                    animator.hideAnimation = AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.video_group_left_hide);
                }
                overlayView.getLeftView().startAnimation(animator.hideAnimation);
                if (animator.topExitAnimation == null) {
                    animator.topExitAnimation = AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.video_group_top_hide);
                }
                overlayView.getTopView().startAnimation(animator.topExitAnimation);
                if (animator.fadeOutAnimation == null) {
                    animator.fadeOutAnimation = AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.video_group_right_hide);
                }
                overlayView.getRightView().startAnimation(animator.fadeOutAnimation);
                if (animator.bottomExitAnimation == null) {
                    animator.bottomExitAnimation = AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.video_group_bottom_hide);
                    animator.bottomExitAnimation.setAnimationListener(animator);
                }
                overlayView.getBottomView().startAnimation(animator.bottomExitAnimation);
            }
        } else {
            // Immediate path: all four bars gone and the A-B tips bar hidden; the lock button is
            // hidden only in locked mode because otherwise it lives inside a hidden bar.
            this.topView.setVisibility(View.GONE);
            this.leftView.setVisibility(View.GONE);
            this.rightView.setVisibility(View.GONE);
            this.bottomView.setVisibility(View.GONE);
            this.abView.setTipsBarVisibility(false);
            if (isLocked()) {
                this.lockButton.setVisibility(View.GONE);
            }
        }
        // Runs on both paths: full screen on, flag cleared and any pending auto-hide cancelled, so
        // a later touch up must repost it.
        VideoDisplay.setFullScreen(this.activity, true);
        this.controlsVisible = false;
        removeCallbacks(this.hideRunnable);
        VideoDisplayView videoDisplayView = this.displayView;
        if (videoDisplayView != null) {
            videoDisplayView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lock state lives in the gesture controller; with no controller attached the overlay counts
     * as unlocked.
     */
    public final boolean isLocked() {
        VideoGestureController videoGestureController = this.controller;
        return videoGestureController != null && videoGestureController.locked;
    }

    /** Seeks back or forward by ten seconds per repeat step of the rewind / fast forward buttons. */
    public final void seekOnButtonPress(int steps, View view) {
        if (view.getId() == R.id.video_overlay_rewind) {
            // Rewind floors at 1 rather than 0, and landing exactly on 1 shows the start toast.
            // Example: position 15000 with steps 2 gives 15000 - 20000 = -5000, floored to 1,
            // toast shown, seek to 1 with false.
            int target = Math.max(1, PlaybackManager.getInstance().player.getPlaybackPosition() - (steps * 10000));
            if (target == 1) {
                AppUtils.showLongToast(this.activity, R.string.video_play_rewind_start);
            }
            PlaybackManager.getInstance().seekPlayer(target, false);
            return;
        }
        // Fast forward clamps to duration. Example: position 50000, steps = 2, duration 60000 gives
        // 70000, clamped to 60000; that shows the end toast and seeks to 59999 with true instead.
        if (view.getId() == R.id.video_overlay_fast_forward) {
            int target = Math.min(this.mediaItem.albumId, (steps * 10000) + PlaybackManager.getInstance().player.getPlaybackPosition());
            if (target == this.mediaItem.albumId) {
                AppUtils.showLongToast(this.activity, R.string.video_play_fast_end);
                PlaybackManager.getInstance().seekPlayer(this.mediaItem.albumId - 1, true);
                return;
            }
            PlaybackManager.getInstance().seekPlayer(target, false);
        }
    }

    /**
     * Seek bar drag callback: for user drags it shows the frame preview, brings the controls back
     * if the overlay is not visible, updates the preview text and frame, and moves the preview to
     * the thumb; it always updates the current-time label.
     */
    public final void onSeekBarProgress(VideoSeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            VideoGestureController controller = this.controller;
            MediaItem media = this.mediaItem;
            FramePreviewOverlay controls = controller.controls;
            controls.show();
            VideoOverlayView overlayView = controller.overlayView;
            // Visibility 0 is VISIBLE; when the overlay is hidden, full screen is left only when
            // unlocked, but showControls is called either way.
            if (overlayView.getVisibility() != 0) {
                if (!controller.locked) {
                    VideoDisplay.setFullScreen(controller.activity, false);
                }
                overlayView.showControls(true);
            }
            if (media != null) {
                // Progress is clamped to 0..albumId before use, so a value past the end still
                // previews the last position.
                int clampInt = ResourceHelper.clampInt(progress, 0, media.albumId);
                View view = controls.view;
                int sign = 1;
                // The preview text is updated only when the preview view is attached to a parent.
                if (view != null && view.getParent() != null) {
                    controls.progressBar.setMax(media.albumId);
                    controls.progressBar.setProgress(clampInt);
                    // Shows the target time and its offset from where the drag started
                    StringBuffer append = new StringBuffer().append(AppHelper.formatDuration(clampInt));
                    append.append("[");
                    // controls.position is the position the drag started from. Example: start
                    // 30000, target 45000 gives the target time followed by [+ and the formatted
                    // 15000]; target 20000 gives [- and the formatted 10000].
                    int startPosition = controls.position;
                    if (clampInt < startPosition) {
                        sign = -1;
                    }
                    if (sign < 0) {
                        append.append("-");
                        append.append(AppHelper.formatDuration(controls.position - clampInt));
                    } else {
                        append.append("+");
                        append.append(AppHelper.formatDuration(clampInt - startPosition));
                    }
                    append.append("]");
                    controls.timeText.setText(append.toString());
                }
                CenterToast centerToast = controller.tipPopup;
                // A frame grab is queued on the executor only while the center toast is not
                // attached.
                if (!centerToast.isAttached) {
                    ((PlayerExecutor) centerToast.executor).execute(new FrameGrabTask(centerToast, media, clampInt));
                }
            }
            controller.movePreview(seekBar.getThumbCenter());
        }
        // Uses the raw progress, not the clamped value, for the label.
        this.currentTimeText.setText(AppHelper.formatDuration(progress));
    }

    /**
     * Gradients are drawn after the children, so they sit on top of them: the top one spans from
     * the view's top edge to the top bar's bottom, the bottom one from the bottom bar's top to the
     * view's bottom.
     */
    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        this.topGradient.setBounds(0, 0, getWidth(), this.topView.getBottom());
        this.topGradient.draw(canvas);
        this.bottomGradient.setBounds(0, this.bottomView.getTop(), getWidth(), getHeight());
        this.bottomGradient.draw(canvas);
    }

    /**
     * Touch down (action 0) stops running bar animations and the pending hide; touch up (action 1)
     * restarts the 3000 ms hide countdown. Other actions pass through untouched, and the event is
     * always dispatched to children afterwards.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == 0) {
            this.animator.cancelAnimations();
            removeCallbacks(this.hideRunnable);
        } else if (motionEvent.getAction() == 1) {
            removeCallbacks(this.hideRunnable);
            postDelayed(this.hideRunnable, 3000);
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Seek bar release: seeks, passing the play button's selected state as the second argument,
     * which onMusicStateChanged keeps equal to the last reported playing flag.
     */
    public final void onSeekBarStopped(VideoSeekBar seekBar) {
        View playButton = this.playButton;
        if (PlaybackManager.getInstance().repeatEnabled) {
            PlaybackManager player = PlaybackManager.getInstance();
            int progress = seekBar.getProgress();
            // With A-B repeat on, a release outside the range snaps back to its start. Example:
            // range 10000..20000 and release at 25000 seeks to 10000; release at 15000 seeks to
            // 15000.
            if (progress < player.repeatStart || progress > player.repeatEnd) {
                PlaybackManager.getInstance().seekPlayer(PlaybackManager.getInstance().repeatStart, playButton.isSelected());
            } else {
                PlaybackManager.getInstance().seekPlayer(seekBar.getProgress(), playButton.isSelected());
            }
        } else {
            PlaybackManager.getInstance().seekPlayer(seekBar.getProgress(), playButton.isSelected());
        }
        // Moves the preview one last time, then hides the volume, brightness and frame preview
        // tips shown during the drag.
        this.controller.movePreview(seekBar.getThumbCenter());
        VideoGestureController controller = this.controller;
        FramePreviewOverlay controls = controller.controls;
        controller.volumeTip.hide();
        controls.hide();
        controller.brightnessTip.hide();
        // Leaving seek mode slides the bottom bar out, re-enables the seek bar, returns to full
        // screen and hides the bottom bar if it is still visible.
        if (this.inSeekMode) {
            if (this.inSeekMode) {
                OverlayAnimationHolder animator = this.animator;
                VideoOverlayView videoOverlayView = animator.overlayView;
                if (animator.bottomExitAnimation == null) {
                    animator.bottomExitAnimation = AnimationUtils.loadAnimation(videoOverlayView.getContext(), R.anim.video_group_bottom_hide);
                    animator.bottomExitAnimation.setAnimationListener(animator);
                }
                videoOverlayView.getBottomView().startAnimation(animator.bottomExitAnimation);
            }
            this.seekBar.setEnabled(true);
            this.inSeekMode = false;
            VideoDisplay.setFullScreen(this.activity, true);
            if (this.bottomView.getVisibility() == View.VISIBLE) {
                this.bottomView.setVisibility(View.GONE);
            }
        }
        // The A-B bar is made visible on every release, whether or not seek mode was active.
        this.bottomAbView.setVisibility(View.VISIBLE);
    }

    /**
     * Enters seek mode: the bottom bar is shown with only the seek bar, the speed label and button
     * row hidden. Animated only when animate is true, not already in seek mode and not locked.
     */
    public final void showBottomControls(boolean animate) {
        // The bottom bar must be visible before any entry animation can be seen on it.
        if (this.bottomView.getVisibility() == View.GONE) {
            this.bottomView.setVisibility(View.VISIBLE);
        }
        // Animating again while already in seek mode is skipped, so repeated calls only refresh
        // the layout.
        if (!this.inSeekMode && animate) {
            OverlayAnimationHolder animator = this.animator;
            VideoOverlayView overlayView = animator.overlayView;
            if (!overlayView.isLocked()) {
                if (animator.bottomEnterAnimation == null) {
                    animator.bottomEnterAnimation = AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.video_group_bottom_show);
                }
                overlayView.getBottomView().startAnimation(animator.bottomEnterAnimation);
            }
        }
        // Dragging is disabled while locked; updateSeekBarLayout then picks the seek bar height
        // for the current lock state.
        this.seekBar.setEnabled(!isLocked());
        updateSeekBarLayout();
        this.inSeekMode = true;
        this.speedText.setVisibility(View.GONE);
        this.bottomController.setVisibility(View.GONE);
        VideoDisplayView videoDisplayView = this.displayView;
        if (videoDisplayView != null) {
            // Seek mode hides the display view, the reverse of hideControls, which shows it.
            videoDisplayView.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels only the pending hide; it does not change which bars are visible.
     */
    public final void cancelHideDelay() {
        if (this.hideRunnable != null) {
            removeCallbacks(this.hideRunnable);
        }
    }

    public View getBottomView() {
        return this.bottomView;
    }

    public View getLeftView() {
        return this.leftView;
    }

    public MediaItem getMediaItem() {
        return this.mediaItem;
    }

    public View getRightView() {
        return this.rightView;
    }

    public VideoSeekBar getSeekBar() {
        return this.seekBar;
    }

    /**
     * Looked up on each call rather than cached in a field.
     */
    public FrameLayout getThumbViewParent() {
        return (FrameLayout) findViewById(R.id.fl_thumb);
    }

    public View getTopView() {
        return this.topView;
    }

    /**
     * Shows all bars, the speed label (API 23 and up) and the A-B tips bar, but only when they
     * were hidden; the argument selects the slide-in animations, which are skipped while locked.
     */
    public final void showControls(boolean isFullScreen) {
        OverlayAnimationHolder onfadein = this.animator;

        if (!this.controlsVisible) {
            setVisibility(0);
            this.topView.setVisibility(View.VISIBLE);
            this.bottomView.setVisibility(View.VISIBLE);
            this.bottomController.setVisibility(View.VISIBLE);
            this.leftView.setVisibility(View.VISIBLE);
            this.rightView.setVisibility(View.VISIBLE);
            this.speedText.setVisibility(AppUtils.isSdkAtLeast(23) ? 0 : 8);
            this.abView.setTipsBarVisibility(true);
            if (isFullScreen) {
                VideoOverlayView overlayView = onfadein.overlayView;
                if (!overlayView.isLocked()) {
                    if (onfadein.showAnimation == null) {
                        onfadein.showAnimation = AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.video_group_left_show);
                    }
                    overlayView.getLeftView().startAnimation(onfadein.showAnimation);
                    if (onfadein.topEnterAnimation == null) {
                        onfadein.topEnterAnimation = AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.video_group_top_show);
                    }
                    overlayView.getTopView().startAnimation(onfadein.topEnterAnimation);
                    if (onfadein.fadeInAnimation == null) {
                        onfadein.fadeInAnimation = AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.video_group_right_show);
                    }
                    overlayView.getRightView().startAnimation(onfadein.fadeInAnimation);
                    if (onfadein.bottomEnterAnimation == null) {
                        onfadein.bottomEnterAnimation = AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.video_group_bottom_show);
                    }
                    overlayView.getBottomView().startAnimation(onfadein.bottomEnterAnimation);
                }
            }
        }
        // The rest runs even when already visible: running animations are cancelled and the
        // auto-hide is restarted, but only while playing, so a paused video keeps its controls up.
        this.controlsVisible = true;
        onfadein.cancelAnimations();
        Object container = this.hideRunnable;
        removeCallbacks((Runnable) container);
        if (PlaybackManager.getInstance().player.isPlaying()) {
            postDelayed((Runnable) container, 3000);
        }
        // The display view is hidden whenever the bars are shown.
        VideoDisplayView videoDisplayView = this.displayView;
        if (videoDisplayView != null) {
            videoDisplayView.setVisibility(View.GONE);
        }
    }

    /**
     * Tap handler for the overlay. In locked mode it flips the lock button and the bottom bar
     * together with the opposite display view state, and assumes displayView has been set;
     * otherwise it shows or hides the full controls and switches full screen to match.
     */
    public final void toggleControlsVisibility() {
        if (isLocked()) {
            if (this.lockButton.getVisibility() == View.VISIBLE) {
                this.lockButton.setVisibility(View.GONE);
                this.bottomView.setVisibility(View.GONE);
                // Hiding the locked controls cancels the auto-hide; showing them restarts it only
                // while playing.
                this.displayView.setVisibility(View.VISIBLE);
                removeCallbacks(this.hideRunnable);
            } else {
                this.lockButton.setVisibility(View.VISIBLE);
                this.bottomView.setVisibility(View.VISIBLE);
                this.displayView.setVisibility(View.GONE);
                if (PlaybackManager.getInstance().player.isPlaying()) {
                    postDelayed(this.hideRunnable, 3000);
                }
            }
        }
        // Locked mode returns here after the flip above, so the full controls are never shown or
        // hidden while locked.
        if (!this.controlsVisible) {
            if (!isLocked()) {
                VideoDisplay.setFullScreen(this.activity, false);
                showControls(true);
                return;
            }
            return;
        }
        if (!isLocked()) {
            VideoDisplay.setFullScreen(this.activity, true);
            hideControls(true);
        }
    }

    /**
     * Sets the seek bar height and 10 dp padding on every side; the thumb is drawn in both states.
     */
    public final void updateSeekBarLayout() {
        VideoSeekBar seekBar = this.seekBar;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) seekBar.getLayoutParams();
        Activity activity = this.activity;
        int dpToPx = AppUtils.dpToPx(activity, 10.0f);
        if (isLocked()) {
            seekBar.setDrawThumb(true);
            // Locked: 48 dp when the bar has tag or range points to show, else a thin 12 dp strip.
            // Unlocked: always 48 dp.
            layoutParams.height = (!AppUtils.isEmpty(seekBar.tagPoints) || !AppUtils.isEmpty(seekBar.rangePoints)) ? AppUtils.dpToPx(activity, 48.0f) : AppUtils.dpToPx(activity, 12.0f);
            seekBar.setPadding(dpToPx, dpToPx, dpToPx, dpToPx);
        } else {
            seekBar.setDrawThumb(true);
            layoutParams.height = AppUtils.dpToPx(activity, 48.0f);
            int dpToPx2 = AppUtils.dpToPx(activity, 10.0f);
            seekBar.setPadding(dpToPx2, dpToPx2, dpToPx2, dpToPx2);
        }
        seekBar.setLayoutParams(layoutParams);
    }

    /**
     * Stores one A or B marker on the seek bar, keyed by its icon resource, then redraws.
     */
    @Subscribe
    public void onABSelected(AbRepeatEvent event) {
        int position = event.position;
        int iconRes = event.iconRes;
        VideoSeekBar seekBar = this.seekBar;
        ArrayList rangeStartEnd = seekBar.rangePoints;
        // Replace the point with the same icon (A or B), or add it
        int match = -1;
        // Linear search for a pair whose second value equals the event's icon. Example: points
        // hold (5000, A); event (9000, A) replaces it with (9000, A), while event (12000, B)
        // appends a second pair.
        for (int i = 0; i < rangeStartEnd.size(); i++) {
            if (((Integer) ((Pair) rangeStartEnd.get(i)).second).intValue() == iconRes) {
                match = i;
                break;
            }
        }
        if (match != -1) {
            rangeStartEnd.set(match, new Pair<>(position, iconRes));
        } else {
            rangeStartEnd.add(new Pair(position, iconRes));
        }
        seekBar.postInvalidate();
    }

    /**
     * Switches the seek bar between range and normal drawing according to the event's enabled
     * flag.
     */
    @Subscribe
    public void onABState(RepeatEvent event) {
        this.seekBar.setIsRangeState(event.enabled);
    }

    /**
     * Pushes the current player state through the same handlers the event bus would call, so the
     * view is correct before the first event arrives, and only then registers for events.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        MediaItem currentItem = PlaybackManager.getInstance().getCurrentItem();
        // The state is read under a lock on the playback state object; playState 1 becomes the
        // selected flag, and onMediaPrepared leaves the seek bar maximum and max-time label
        // untouched when that flag is true.
        PlaybackState2 playerState = ((PlayerEngine) PlaybackManager.getInstance().player.playerWrapper).playbackState;
        boolean selected;
        synchronized (playerState) {
            selected = playerState.playState == 1;
        }
        onMediaPrepared(new MediaItemSelection(currentItem, selected));
        onMusicProgressChanged(new IntHolder(PlaybackManager.getInstance().player.getPlaybackPosition()));
        boolean playing = PlaybackManager.getInstance().player.isPlaying();
        BooleanHolder stateEvent = new BooleanHolder();
        stateEvent.flag = playing;
        onMusicStateChanged(stateEvent);
        // Applies the current configuration so the rewind and fast-forward buttons match the
        // orientation from the start.
        onConfigurationChanged(getResources().getConfiguration());
        onVolumeChanged(new VolumeEvent(ItemLoader.getInstance().getVolume()));
        FloatHolder speedEvent = new FloatHolder();
        speedEvent.value = PlaybackManager.getInstance().getPlaybackSpeed();
        onSpeedChanged(speedEvent);
        EventBus.getInstance().register(this);
        // Every attach starts with the bars hidden, without animation, and in full screen.
        hideControls(false);
        // An active A-B repeat is restored by re-sending its stored start and end to the manager
        // and showing the range state and A-B view.
        if (PlaybackManager.getInstance().repeatEnabled) {
            this.seekBar.setIsRangeState(true);
            PlaybackManager.getInstance().setRepeatStart(PlaybackManager.getInstance().repeatStart);
            PlaybackManager.getInstance().setRepeatEnd(PlaybackManager.getInstance().repeatEnd);
            this.abView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Button clicks act only while the controls are visible or the view is locked; any other click
     * just toggles the controls.
     */
    @Override
    public final void onClick(View view) {
        if (this.controlsVisible || isLocked()) {
            int id = view.getId();
            VideoPlayActivity activity = this.activity;
            switch (id) {
                case R.id.video_overlay_back:
                    activity.finish();
                    return;
                // Capture hides the controls first, then sizes the grab from the current aspect
                // ratio mode; a zero width or height, or a null bitmap, shows the error toast
                // instead of the preview.
                case R.id.video_overlay_capture: {
                    VideoGestureController controller = this.controller;
                    if (this.mediaItem != null) {
                        VideoPlayActivity controllerActivity = controller.activity;
                        VideoDisplay.setFullScreen(controllerActivity, true);
                        controller.overlayView.hideControls(true);
                        float[] size = VideoDisplay.computeVideoSize(controllerActivity, controllerActivity.aspectRatioMode);
                        float width = size[0];
                        if (width != 0.0f) {
                            float height = size[1];
                            if (height != 0.0f) {
                                Bitmap bitmap = controllerActivity.textureView.getBitmap((int) width, (int) height);
                                CaptureOverlay capturePreview = controller.speedTip;
                                // When the video is shown mirrored, the grabbed frame is flipped
                                // with a -1 x-scale so the capture matches the screen.
                                if (controller.mirrored && bitmap != null) {
                                    // Mirror the frame horizontally like the displayed video
                                    Matrix matrix = new Matrix();
                                    matrix.postScale(-1.0f, 1.0f);
                                    Bitmap mirroredBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                            bitmap.getHeight(), matrix, true);
                                    if (mirroredBitmap == null) {
                                        AppUtils.showLongToast(capturePreview.activity, R.string.video_cut_error);
                                        return;
                                    }
                                    capturePreview.show();
                                    capturePreview.bitmap = mirroredBitmap;
                                    capturePreview.imageView.setImageBitmap(mirroredBitmap);
                                    return;
                                }
                                if (bitmap == null) {
                                    AppUtils.showLongToast(capturePreview.activity, R.string.video_cut_error);
                                    return;
                                }
                                capturePreview.show();
                                capturePreview.bitmap = bitmap;
                                capturePreview.imageView.setImageBitmap(bitmap);
                                return;
                            }
                        }
                        AppUtils.showLongToast(controllerActivity, R.string.video_cut_error);
                    }
                    return;
                }
                // Floating playback is refused with a toast when the player's layoutDirty flag is
                // set, and otherwise needs overlay permission, asking for it through a dialog when
                // it is missing.
                case R.id.video_overlay_float:
                    if (PlaybackManager.getInstance().player.layoutDirty) {
                        AppUtils.showLongToast(activity, (int) R.string.video_unsupport_media_file);
                        return;
                    } else if (Settings.canDrawOverlays(activity)) {
                        PlaybackManager.getInstance().showFloatWindow(true);
                        return;
                    } else {
                        new OverlayPermissionDialog().show(activity.getSupportFragmentManager(), "DialogFloatWindowPermissionDialogFloatWindowPermission");
                        return;
                    }
                case R.id.video_overlay_locked:
                    setLockMode(false);
                    return;
                case R.id.video_overlay_next:
                    // Acts only when AppUtils.allowAction() returns true; a queue of one
                    // item or none shows the "no more" toast instead of skipping.
                    if (AppUtils.allowAction()) {
                        // The same one-item rule and allowAction check apply to the previous
                        // button below.
                        if (PlaybackManager.getInstance().currentQueue.items.size() <= 1) {
                            AppUtils.showLongToast(activity, R.string.video_player_next_no_more_tips);
                            return;
                        } else {
                            PlaybackManager.getInstance().playNext();
                            return;
                        }
                    } else {
                        return;
                    }
                case R.id.video_overlay_play:
                    // Pause cancels the auto-hide so the controls stay up; play schedules it after
                    // 3000 ms.
                    if (PlaybackManager.getInstance().player.isPlaying()) {
                        PlaybackManager.getInstance().stopPlayback();
                        removeCallbacks(this.hideRunnable);
                        return;
                    }
                    PlaybackManager.getInstance().playCurrent();
                    postDelayed(this.hideRunnable, 3000);
                    return;
                case R.id.video_overlay_previous:
                    if (AppUtils.allowAction()) {
                        if (PlaybackManager.getInstance().currentQueue.items.size() <= 1) {
                            AppUtils.showLongToast(activity, R.string.video_player_previous_no_more_tips);
                            return;
                        } else {
                            PlaybackManager.getInstance().playPrevious();
                            return;
                        }
                    } else {
                        return;
                    }
                // Opens aspectTip after hiding the controls with animation, but only if they were
                // visible, and cancelling the pending hide.
                case R.id.video_overlay_queue: {
                    VideoGestureController controller = this.controller;
                    VideoOverlayView overlayView = controller.overlayView;
                    if (overlayView.controlsVisible) {
                        overlayView.hideControls(true);
                        overlayView.cancelHideDelay();
                    }
                    VideoDisplay.setFullScreen(controller.activity, true);
                    controller.aspectTip.show();
                    return;
                }
                case R.id.video_overlay_rotate:
                    // Cycles setting 0 to 2, 2 to 1 and 1 to 0, requesting sensor landscape (6),
                    // sensor portrait (7) and full sensor (10) respectively; any other value
                    // leaves everything unchanged.
                    int screenOrientation = VideoSettings.getInstance().getScreenOrientation();
                    if (screenOrientation == 0) {
                        activity.setRequestedOrientation(6);
                        VideoSettings.getInstance().setScreenOrientation(2);
                        this.rotateButton.setImageResource(R.drawable.video_ic_player_screen_landscape);
                        AppUtils.showLongToast(activity, R.string.video_settings_screen_orientation_case3);
                        return;
                    } else if (screenOrientation == 1) {
                        activity.setRequestedOrientation(10);
                        VideoSettings.getInstance().setScreenOrientation(0);
                        this.rotateButton.setImageResource(R.drawable.video_ic_player_screen_rotate);
                        AppUtils.showLongToast(activity, R.string.video_settings_screen_orientation_case1);
                        return;
                    } else if (screenOrientation != 2) {
                        return;
                    } else {
                        activity.setRequestedOrientation(7);
                        VideoSettings.getInstance().setScreenOrientation(1);
                        this.rotateButton.setImageResource(R.drawable.video_ic_player_screen_portrait);
                        AppUtils.showLongToast(activity, R.string.video_settings_screen_orientation_case2);
                        return;
                    }
                case R.id.video_overlay_scale:
                    // Next aspect mode wraps at the icon count. Example: mode 7 gives 8, which
                    // equals the length 8, so it becomes 0.
                    int mAspectRatioIndex = activity.aspectRatioMode;
                    int index = mAspectRatioIndex + 1;
                    if (index >= this.ratioIcons.length) {
                        index = 0;
                    }
                    // The new index is stored in preferences before being applied to the activity.
                    Utils.putIntPref(VideoSettings.getInstance().prefs, "video_aspect_ratio", index);
                    activity.applyAspectRatio(index, true, true);
                    return;
                // Hides the controls with animation before opening the more-options fragment in
                // full screen.
                case R.id.video_overlay_setting:
                    hideControls(true);
                    activity.showFragment(new VideoPlayMoreFragment(), true);
                    VideoDisplay.setFullScreen(activity, true);
                    return;
                // Unlike the queue button, this hides the controls immediately without animation
                // before showing lockTip.
                case R.id.video_overlay_speed: {
                    VideoGestureController controller = this.controller;
                    VideoOverlayView overlayView = controller.overlayView;
                    overlayView.hideControls(false);
                    overlayView.cancelHideDelay();
                    VideoDisplay.setFullScreen(controller.activity, true);
                    controller.lockTip.show();
                    return;
                }
                case R.id.video_overlay_unlocked:
                    setLockMode(true);
                    return;
                // The button's selected state means muted: selecting it saves the volume and sets
                // 0, deselecting restores the saved volume.
                case R.id.video_overlay_volume:
                    view.setSelected(!view.isSelected());
                    ItemLoader instance = ItemLoader.getInstance();
                    if (view.isSelected()) {
                        // Remember the current volume before muting
                        instance.savedVolume = instance.getVolume();
                        instance.setVolume(0);
                        return;
                    }
                    // With no saved volume, 30% of the music stream (3) maximum is used. Example:
                    // a maximum of 15 gives 4.5, truncated to 4.
                    if (instance.savedVolume == 0) {
                        instance.savedVolume = (int) (((float) instance.audioManager.getStreamMaxVolume(3)) * 0.3f);
                    }
                    instance.setVolume(instance.savedVolume);
                    return;
                default:
                    return;
            }
        }
        // Reached only when the controls are hidden and unlocked.
        toggleControlsVisibility();
    }

    /**
     * Portrait (orientation 1) hides rewind and fast forward; any other orientation or a null
     * configuration shows them.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        int visibility = (configuration == null || configuration.orientation != 1) ? View.VISIBLE : View.GONE;
        this.rewindButton.setVisibility(visibility);
        this.fastForwardButton.setVisibility(visibility);
    }

    /**
     * Matches the registration done in onAttachedToWindow.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getInstance().unregister(this);
    }

    /**
     * A new media item resets the horizontal offsets of the preview thumbnail and indicator, each
     * only when it exists.
     */
    @Subscribe
    public void onMediaItemChange(PlaylistEntry event) {
        FramePreviewOverlay controls = this.controller.controls;
        if (controls != null) {
            View thumbContainer = controls.thumbLayout;
            if (thumbContainer != null) {
                thumbContainer.setTranslationX(0.0f);
            }
            View timeContainer = controls.indicatorImage;
            if (timeContainer != null) {
                timeContainer.setTranslationX(0.0f);
            }
        }
    }

    /**
     * Stores the new item and always updates the title; the seek bar maximum and max-time label
     * come from albumId only when the event's selected flag is false.
     */
    @Subscribe
    public void onMediaPrepared(MediaItemSelection MediaItemSelection) {
        this.mediaItem = MediaItemSelection.item;
        if (!MediaItemSelection.selected) {
            this.seekBar.setMax(this.mediaItem.albumId);
            this.maxTimeText.setText(AppHelper.formatDuration(MediaItemSelection.item.albumId));
        }
        this.titleText.setText(app.media.helper.AppUtils.getDisplayName(this.mediaItem));
    }

    @Subscribe
    public void onMusicProgressChanged(IntHolder IntHolder) {
        // Progress updates are ignored while the user holds the seek bar, so the thumb does not
        // jump under the finger.
        if (!this.seekBar.pressed) {
            this.seekBar.setProgress(IntHolder.value);
        }
    }

    @Subscribe
    public void onMusicStateChanged(BooleanHolder BooleanHolder) {
        this.playButton.setSelected(BooleanHolder.flag);
    }

    @Subscribe
    public void onSpeedChanged(FloatHolder FloatHolder) {
        // Speed is shown as the float followed by X, for example 1.5 becomes "1.5X".
        this.speedText.setText(FloatHolder.value + "X");
    }

    @Subscribe
    public void onVolumeChanged(VolumeEvent VolumeEvent) {
        // Selected means muted, the same meaning the volume click uses.
        this.volumeButton.setSelected(VolumeEvent.volume == 0);
    }

    public void setController(VideoGestureController videoGestureController) {
        this.controller = videoGestureController;
    }

    public void setDisplayView(VideoDisplayView videoDisplayView) {
        this.displayView = videoDisplayView;
    }

    /**
     * Locking goes through the controller and hides the A-B view at once; unlocking is deferred by
     * posting an OverlayRunnable with 100 ms delay.
     */
    public void setLockMode(boolean lockMode) {
        if (lockMode) {
            this.controller.setLocked(true, lockMode);
            this.abView.setVisibility(View.GONE);
            VideoDisplay.setFullScreen(this.activity, true);
            return;
        }
        postDelayed(new OverlayRunnable(this, 1), 100);
    }

    /**
     * Updates the bars for the given lock state; the bottom background and seek-mode choice use
     * isLocked(), the controller's flag, while the lock button, side and top bars follow the
     * argument.
     */
    @SuppressLint({"SourceLockedOrientationActivity"})
    public void setLocked(boolean locked) {

        this.lockButton.setVisibility(locked ? View.VISIBLE : View.GONE);
        OverlayAnimationHolder onfadein = this.animator;
        VideoOverlayView overlayView = onfadein.overlayView;
        // Running animations are cleared first so they cannot reapply visibility after the changes
        // below.
        overlayView.getLeftView().clearAnimation();
        overlayView.getTopView().clearAnimation();
        overlayView.getRightView().clearAnimation();
        overlayView.getBottomView().clearAnimation();
        this.topView.setVisibility(locked ? View.GONE : View.VISIBLE);
        this.rightView.setVisibility(locked ? View.GONE : View.VISIBLE);
        this.leftView.setVisibility(locked ? View.GONE : View.VISIBLE);
        // Locked mode drops the bottom gradient for a transparent background so only the thin seek
        // bar stays.
        findViewById(R.id.fl_bottom).setBackground(isLocked() ? new ColorDrawable(0)
                : androidx.appcompat.content.res.AppCompatResources.getDrawable(getContext(), R.drawable.shape_float_gradient1));
        // Locking enters seek mode without animation; unlocking restores the speed label, the
        // button row, the seek bar and the visible-controls flag, then leaves full screen.
        if (isLocked()) {
            showBottomControls(false);
        } else {
            if (this.inSeekMode) {
                this.inSeekMode = false;
                this.speedText.setVisibility(AppUtils.isSdkAtLeast(23) ? View.VISIBLE : View.GONE);
                this.bottomController.setVisibility(View.VISIBLE);
                this.controlsVisible = true;
                updateSeekBarLayout();
                View videoDisplayView = this.displayView;
                if (videoDisplayView != null) {
                    videoDisplayView.setVisibility(View.VISIBLE);
                }
                this.seekBar.setEnabled(true);
                videoDisplayView = this.displayView;
                if (videoDisplayView != null) {
                    videoDisplayView.setVisibility(View.GONE);
                }
            }


            VideoDisplay.setFullScreen(this.activity, false);
        }
        // Only the free-rotate setting (0) is touched: locking pins the current orientation (14),
        // unlocking returns to sensor rotation (4).
        if (VideoSettings.getInstance().getScreenOrientation() == 0) {
            if (locked) {
                this.activity.setRequestedOrientation(14);
            } else {
                this.activity.setRequestedOrientation(4);
            }
        }
    }
}
