/*
 * Plays the current queue item of a shared PlaybackManager on a TextureView and builds a
 * VideoGestureController that owns every tip, popup and seek overlay drawn over the video.
 * Lifecycle callbacks hand the playback surface to the manager and take it back. They also pause
 * and resume playback and save the queue so it can be rebuilt if the process is recreated. Bus
 * subscribers react to item changes, preparation, progress, subtitle events and background
 * requests. Most work is gated on PlaybackManager.getEffectConfig().d equalling 1. When it holds,
 * finish() detaches the output, stops playback and records the position before the activity
 * closes.
 */
package com.prisario.video.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.StatusValue;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.video.list.VideoGuideFragment1;
import app.video.list.VideoPlayMoreFragment;

import app.util.Logger;
import app.util.MultiHolder;
import app.util4.Utils;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;
import com.prisario.mediaplayer.subtitle.view.SubtitleDragLayout;
import com.prisario.mediaplayer.subtitle.view.SubtitleView;
import com.prisario.mediaplayer.view.SurfaceOverlayView;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.entity.VideoSavedState;
import com.prisario.video.mode.receive.HomeReceiver;
import com.prisario.video.mode.video.view.VideoABView;
import com.prisario.video.mode.video.view.VideoDisplayView;
import com.prisario.video.mode.video.view.VideoOverlayView;

import app.media.tasks.PlaybackManager;
import app.media.tasks.SleepTimer;
import app.event.progress.ViewActionListener;

import java.util.ArrayList;
import java.util.List;

import app.indexbar.CenterToast;

import app.equalizer.BackgroundTask;

import app.panel.ActionRunnable;


import app.ui.dialog.BaseFragment;

import video.overlay.BaseOverlay;
import video.overlay.BrightnessOverlay;
import video.overlay.CaptureOverlay;
import video.overlay.ContinuePlayOverlay;
import video.overlay.FramePreviewOverlay;
import video.overlay.QueueOverlay;
import video.overlay.SeekOverlay;
import video.overlay.SleepTimerOverlay;
import video.overlay.SleepTimerPopup;
import video.overlay.SpeedOverlay;
import video.overlay.SubtitleOverlay;
import video.overlay.VideoGestureController;
import video.overlay.VolumeTipPopup;
import video.overlay.ZoomTipPopup;

import app.settings2.VideoDisplay;
import app.settings2.VideoSettings;

import ui.theme.BaseThemedFragment;

import app.playback.PlaybackState2;
import app.playback.PlayerEngine;

import app.subtitle.holder.MediaSubtitleTarget;
import app.subtitle.holder.SubtitleChangedEvent;
import app.subtitle.holder.SubtitleOffsetEvent;
import app.subtitle.holder.SubtitleSelection;

import app.event.factory.PlaylistEntry;

import app.util.AppUtils;

import app.util3.AppHelper;


import app.videodialog.AutoPlayDialog;
import app.videodialog.OverlayPermissionDialog;

import background.BackgroundEvent;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;

import app.state.BooleanHolder;
import app.state.IntHolder;
import app.state.LayoutHolder;
import app.state.MediaItemSelection;
import state.PlayCompleteEvent;
import app.state.QueueChangedEvent;

import app.event.EventBus;

import androidx.core.content.ContextCompat;

import app.event.Subscribe;

import sound.effect.equalizer.musicplayer.R;

/**
 * Acts as its own SurfaceTextureListener, so every TextureView made by createTextureView reports
 * its surface back here. That lets playback output follow the newest view.
 */
public class VideoPlayActivity extends VideoBaseActivity
    implements ViewActionListener, TextureView.SurfaceTextureListener {

  public static final int DEFAULT_FLAG = 0;
  public boolean zoomed = false;
  public long lastSwitchTime;
  /**
   * Starts from the intent extra in onPrepareCreate. It is set to true when onPause or a
   * background stop interrupts active playback. onResume consumes it once by clearing it and
   * calling playCurrent.
   */
  public boolean autoPlay = true;
  /**
   * Used as an index into the overlay's ratioIcons and ratioNames arrays, so it must stay within
   * their bounds. It is reloaded from preferences, or reset to 0, each time a TextureView is
   * created.
   */
  public int aspectRatioMode = 0;
  /**
   * Zoom factor passed to VideoDisplay.applyScale. It goes back to 1 whenever applyAspectRatio is
   * called with reset, as onMediaPrepared does.
   */
  public float scale = 1.0F;
  /**
   * Set only when the first-run guide fragment is shown. While true, a PlayCompleteEvent stores a
   * deferred action instead of showing the play-failed dialog.
   */
  public boolean firstTimeShown;
  public ActionRunnable pendingAction;
  /**
   * True until the first prepared event that passes the check in onMediaPrepared. It is set back
   * to true whenever onMediaItemChanged sees a different path, so the continue-play prompt can
   * appear once per item.
   */
  public boolean firstPrepare = true;
  public HomeReceiver homeReceiver;
  /**
   * Set by backgroundPlay only when no overlay or controller fragment covers the video. onResume
   * then offers the auto-play dialog.
   */
  public boolean pendingAutoPlay;
  /**
   * Makes the body of backgroundPlay run at most once between resumes. onResume clears it.
   */
  public boolean backgroundHandled;
  /**
   * Set when the result for request code 10119 arrives. onRestart checks it together with
   * AppHelper.debugMode.
   */
  public boolean waitingOverlayPermission = false;
  public boolean stopRequested = false;
  public int savedPosition;
  // The picture is flipped left to right.
  public boolean mirrored;
  public VideoGestureController gestureController;
  public TextureView textureView;
  public FrameLayout playerParent;
  public View nightModeCover;
  public SubtitleDragLayout subtitleDragLayout;
  public SubtitleView subtitleView;
  /**
   * Must be non-null before onMediaItemChanged runs, because that method compares its path.
   * initView assigns it from the playback manager.
   */
  public MediaItem currentItem = null;

  /**
   * The extra written here is read back in onPrepareCreate, where a missing extra means false. The
   * added flag is applied only when the caller's context is not an Activity.
   */
  public static void start(Context context, boolean autoPlay) {
    Intent intent = new Intent(context, VideoPlayActivity.class);
    intent.putExtra("KEY_AUTO_PLAY", autoPlay);
    if (!(context instanceof Activity)) {
      intent.addFlags(268435456);
    }
    context.startActivity(intent);
  }

  /**
   * Replaces the video surface view. The old view's listener is detached before removal so its
   * surface callbacks stop reaching this activity. The new view is full width, 200dp tall and
   * centered in playerParent, which must already be assigned. It starts invisible and becomes
   * visible in onMediaPrepared. Its surface arrives later through onSurfaceTextureAvailable.
   */
  public final void createTextureView() {
    if (textureView != null && textureView.getParent() != null) {
      textureView.setSurfaceTextureListener(null);
      ViewGroup parent = (ViewGroup) textureView.getParent();
      parent.removeView(textureView);
    }

    textureView = new TextureView(this);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, AppUtils.dpToPx(this, 200.0F));
    params.gravity = Gravity.CENTER;
    textureView.setLayoutParams(params);
    // Inserted at index 0 so the surface sits beneath every other child of playerParent.
    playerParent.addView(textureView, 0);

    int ratioSetting;
    // When remembering is off the mode always restarts at 0. Otherwise it uses the stored value,
    // which defaults to 0.
    if (!VideoSettings.getInstance().prefs.getBoolean("video_setting_remember_aspect_ratio",
        false)) {
      ratioSetting = 0;
    } else {
      ratioSetting = VideoSettings.getInstance().prefs.getInt("video_aspect_ratio", 0);
    }

    aspectRatioMode = ratioSetting;
    textureView.setSurfaceTextureListener(this);
    // Alpha 0 keeps the new surface hidden until the media is prepared, avoiding an empty or stale
    // frame.
    textureView.setAlpha(0.0F);
  }

  /**
   * Shows or hides the A-B repeat panel and mirrors the state into the overlay's sharedFlag.
   * Disabling only hides the panel. Enabling also resets the panel to its display state and leaves
   * reset mode.
   */
  public final void setAbRepeatMode(boolean enable) {
    VideoOverlayView overlay = gestureController.overlayView;
    overlay.sharedFlag = enable;
    int visibility = enable ? View.VISIBLE : View.GONE;
    VideoABView abView = overlay.abView;
    abView.setVisibility(visibility);

    if (enable) {
      abView.displayRoot.setVisibility(View.VISIBLE);
      abView.resetContainer.setVisibility(View.GONE);
      boolean hasPoints = abView.activity.hasTwoMarkers();
      // The apply control is usable only when the seek bar holds exactly two range points.
      abView.applyText.setEnabled(hasPoints);
      abView.resetting = false;

      // If repeat is not on in the manager and the B label still shows its default text, the panel
      // is disarmed.
      if (!PlaybackManager.getInstance().repeatEnabled
          && "B".equals(abView.textB.getText().toString())) {
        abView.repeatArmed = false;
      }
    }
  }

  /**
   * Stores the mode, persists it only when the remember setting is on, and then rescales the
   * surface. The icon is updated and, when showInfo is true, the mode name appears in the zoom
   * popup. For example, applyAspectRatio(2, true, true) sets scale to 1, applies mode 2, shows
   * ratioIcons[2] and displays the text of ratioNames[2].
   */
  public final void applyAspectRatio(int mode, boolean reset, boolean showInfo) {
    if (reset) {
      scale = 1.0F;
    }

    aspectRatioMode = mode;
    SharedPreferences prefs = VideoSettings.getInstance().prefs;
    if (prefs.getBoolean("video_setting_remember_aspect_ratio", false)) {
      Utils.putIntPref(VideoSettings.getInstance().prefs, "video_aspect_ratio", aspectRatioMode);
    }

    // Scaling happens before the scale-button check, so the surface is resized even when the
    // overlay has no scale button.
    VideoDisplay.applyScale(this, textureView, aspectRatioMode, scale, zoomed);
    VideoGestureController controller = gestureController;
    int finalMode = aspectRatioMode;

    VideoOverlayView overlay = controller.overlayView;
    ImageView scaleBtn = overlay.scaleButton;
    if (scaleBtn != null) {
      scaleBtn.setImageResource(overlay.ratioIcons[finalMode]);
      if (showInfo) {
        VideoGestureController gc = overlay.controller;

        int resId = overlay.ratioNames[finalMode];
        String text = overlay.activity.getString(resId);

        ZoomTipPopup popup = gc.zoomPopup;
        popup.show();
        popup.scaleText.setText(text);

        // Any pending reset callback is removed before the new one is posted. Repeated mode
        // changes therefore restart the 500 ms delay instead of stacking callbacks.
        BackgroundTask task = popup.resetRunnable;
        if (task != null) {
          popup.scaleText.removeCallbacks(task);
        }

        popup.scaleText.setTextSize(2, 36.0F);
        popup.scaleText.postDelayed(task, 500L);
      }
    }
  }

  /**
   * Runs on every progress event while the manager's sleep timer is on. The text is the current
   * item's albumId minus the playback position, passed through AppHelper.formatDuration.
   */
  public final void showSleepTimer() {
    VideoOverlayView overlay = gestureController.overlayView;
    overlay.timingParent.setVisibility(View.VISIBLE);

    String timeText = AppHelper.formatDuration(
        PlaybackManager.getInstance().getCurrentItem().albumId
            - PlaybackManager.getInstance().player.getPlaybackPosition());
    overlay.timingText.setText(timeText);
  }

  /**
   * Reached through the A-B view's activity reference in setAbRepeatMode. A count of 0, 1 or 3 all
   * give false.
   */
  public final boolean hasTwoMarkers() {
    return this.gestureController.overlayView.seekBar.rangePoints.size() == 2;
  }

  /**
   * Returns null if the lookup or the cast throws. For example, a fragment in the container that
   * is not a BaseThemedFragment gives null instead of an exception. Callers call it twice and test
   * for VideoPlayMoreFragment.
   */
  public final BaseThemedFragment getControllerFragment() {
    try {
      FragmentManager fm = this.getSupportFragmentManager();
      return (BaseThemedFragment) fm.findFragmentById(R.id.video_play_controller_container);
    } catch (Exception e) {
      boolean inCompany = Logger.inCompany;
      return null;
    }
  }

  /**
   * Replaces whatever occupies the controller container and tags the fragment with its simple
   * class name. Committing with state loss allowed lets this run after the activity state has been
   * saved, such as during a configuration change.
   */
  public final void showFragment(BaseFragment fragment, boolean addToBackStack) {
    FragmentManager fm = this.getSupportFragmentManager();
    FragmentTransaction tx = fm.beginTransaction();
    tx.replace(R.id.video_play_controller_container, fragment, fragment.getClass().getSimpleName());

    if (addToBackStack) {
      tx.addToBackStack(null);
    }

    tx.commitAllowingStateLoss();
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 10119) {
      this.waitingOverlayPermission = true;
    }
  }

  @Override
  public final void onBackPressed() {
    if (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
      super.onBackPressed();
    } else {
      VideoGestureController gc = this.gestureController;

      BaseOverlay aspectTip = gc.aspectTip;
      if (aspectTip.isAttached()) {
        aspectTip.hide();
        return;
      }

      BaseOverlay lockTip = gc.lockTip;
      if (lockTip.isAttached()) {
        lockTip.hide();
        return;
      }

      SleepTimerOverlay rotateTip = gc.rotateTip;
      if (rotateTip.isAttached()) {
        rotateTip.hide();
        return;
      }

      ContinuePlayOverlay sleepTip = gc.sleepTip;
      if (sleepTip.isAttached()) {
        sleepTip.hide();
        return;
      }

      CaptureOverlay speedTip = gc.speedTip;
      if (speedTip.isAttached()) {
        speedTip.hide();
        return;
      }

      SubtitleOverlay progressTip = gc.progressTip;
      if (progressTip.isAttached()) {
        progressTip.hide();
        return;
      }

      BaseOverlay timerPopup = gc.sleepTimerPopup;
      if (timerPopup.isAttached()) {
        timerPopup.hide();
        return;
      }

      super.onBackPressed();
    }
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    int orientation = newConfig.orientation;
    VideoGestureController gc = this.gestureController;
    gc.overlayView.onConfigurationChanged(newConfig);
    gc.aspectTip.adjustLayout(newConfig);

    SpeedOverlay lockOverlay = gc.lockTip;
    LinearLayout lockLayout = lockOverlay.speedLayout;
    if (lockLayout != null) {
      lockOverlay.applyLayoutMargins(lockLayout);
    }

    ContinuePlayOverlay sleepOverlay = gc.sleepTip;
    LinearLayout sleepLayout = sleepOverlay.layout;
    if (sleepLayout != null) {
      sleepOverlay.adjustBottomMargin(sleepLayout);
    }

    CaptureOverlay speedOverlay = gc.speedTip;
    LinearLayout speedLayout = speedOverlay.bottomLayout;
    if (speedLayout != null) {
      speedOverlay.adjustBottomMargin(speedLayout);
    }

    // An attached sleep-timer popup is hidden and shown again so it is rebuilt for the new
    // configuration.
    BaseOverlay popup = gc.sleepTimerPopup;
    if (popup.isAttached()) {
      popup.hide();
      popup.show();
    }

    // Reapplies the current mode without resetting the zoom scale or showing the name popup.
    this.applyAspectRatio(this.aspectRatioMode, false, false);

    // A visible more-options fragment is popped through onBackPressed and a fresh one pushed onto
    // the back stack, so it is rebuilt for the new configuration.
    if (this.getControllerFragment() != null
        && this.getControllerFragment() instanceof VideoPlayMoreFragment) {
      this.onBackPressed();
      this.showFragment(new VideoPlayMoreFragment(), true);
    }
  }

  @Override
  public final void onDestroy() {
    VideoGestureController gc = this.gestureController;

    // gestureController and homeReceiver are null if initView never ran. These are the two
    // overlays initView registered on the bus.
    if (gc != null) {
      QueueOverlay aspectTip = gc.aspectTip;
      EventBus.getInstance().unregister(aspectTip);

      SubtitleOverlay progressTip = gc.progressTip;
      EventBus.getInstance().unregister(progressTip);
    }

    HomeReceiver receiver = this.homeReceiver;
    if (receiver != null) {
      this.unregisterReceiver(receiver);
    }

    // Pairs with the listener added in initView so the timer singleton keeps no reference to a
    // destroyed activity.
    SleepTimer.getInstance().listeners.remove(this);
    super.onDestroy();
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == 24) {
      if (this.getControllerFragment() != null && this.getControllerFragment()
          instanceof VideoPlayMoreFragment) {
        ((VideoPlayMoreFragment) this.getControllerFragment()).adjustVolume(true);
      } else {
        this.gestureController.showVolumeTip(true);
      }

      return true;
    } else if (keyCode == 25) {
      if (this.getControllerFragment() != null && this.getControllerFragment()
          instanceof VideoPlayMoreFragment) {
        ((VideoPlayMoreFragment) this.getControllerFragment()).adjustVolume(false);
      } else {
        this.gestureController.showVolumeTip(false);
      }

      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  @Subscribe
  public void onMediaDisplayChanged(LayoutHolder layoutHolder) {
    if (layoutHolder.view.d != 1) {
      this.finish();
    }
  }

  @Subscribe
  public void onMediaItemChanged(PlaylistEntry event) {
    // A new path gets a fresh TextureView and a cleared A-B segment. firstPrepare is re-armed so
    // the resume prompt can show again, and zoom is reset. The same item keeps its surface.
    // currentItem must already be set, which initView does.
    if (!this.currentItem.path.equals(event.item.path)) {
      this.createTextureView();
      this.setAbRepeatMode(false);
      this.firstPrepare = true;
      this.zoomed = false;
    }

    MediaItem item = event.item;
    this.currentItem = item;
    // Type 1 is written onto the incoming item before subtitles load, the same value initView
    // sets.
    item.type = 1;

    // Subtitles are reloaded for every item event, including a repeat of the same path. Both
    // subtitle views must exist.
    if (this.subtitleDragLayout != null && this.subtitleView != null) {
      this.subtitleDragLayout.setMediaItem(item);
      app.media.helper.AppUtils.loadSubtitle(this.currentItem, this.subtitleView);
    }
  }

  @Subscribe
  public void onMediaPlayComplete(QueueChangedEvent event) {
    this.finish();
  }

  @Subscribe
  public void onMediaPlayStateChanged(BooleanHolder event) {
    this.subtitleView.setPlaying(event.flag);
  }

  @Subscribe
  public void onMediaPrepared(MediaItemSelection event) {
    if (!event.selected) {
      if (event.item.subtitleIndex > 1000 && this.firstPrepare) {
        VideoGestureController controller = this.gestureController;
        controller.overlayView.hideControls(true);
        if (VideoSettings.getInstance().getResumePlayVideo() == 2) {
          controller.sleepTip.show();
        }
      }

      this.applyAspectRatio(this.aspectRatioMode, true, false);
      this.textureView.setAlpha(1.0F);
      this.firstPrepare = false;
    }
  }

  @Override
  public final void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
    super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
    PlaybackManager.getInstance().applyEffectConfig(StatusValue.onSurface(null));
    this.createTextureView();
  }

  @Subscribe
  public void onMusicProgressChanged(IntHolder event) {
    this.subtitleView.setCurrentTime(event.value);
    if (PlaybackManager.getInstance().sleepTimerOn) {
      this.showSleepTimer();
    }
  }

  @Override
  public final void onPause() {
    if (PlaybackManager.getInstance().getEffectConfig().d == 1
        && PlaybackManager.getInstance().player.isPlaying()) {
      this.autoPlay = true;
      PlaybackManager.getInstance().player.pausePlayback();
    }

    this.stopRequested = false;
    super.onPause();
  }

  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 12302) {
      this.finish();
    }
  }

  @Override
  public final void onRestart() {
    super.onRestart();
    if (this.waitingOverlayPermission && AppHelper.debugMode) {
      AppHelper.debugMode = false;
      this.rootView.postDelayed(new app.ui.dispatch.ActionRunnable(this, 9), 500L);
    }
  }

  @Override
  public final void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    VideoSavedState savedState = (VideoSavedState) savedInstanceState.getParcelable("last_video_saved_state");
    boolean inCompany = Logger.inCompany;
    if (savedState != null && PlaybackManager.getInstance().currentQueue.items.size() == 0) {
      this.startLoad(savedState);
    }
  }

  @Override
  public final void onResume() {
    super.onResume();

    // The auto-play dialog is offered at most once overall, because the preference is set to false
    // right after it is shown. It also needs permission to draw overlays.
    if (this.pendingAutoPlay) {
      boolean askAutoPlay = VideoSettings.getInstance().prefs.getBoolean("key_ask_auto_play", true);
      if (askAutoPlay && Settings.canDrawOverlays(this)) {
        new AutoPlayDialog()
            .show(this.getSupportFragmentManager(), "DialogVideoAutoPlay");
        VideoSettings.getInstance().prefs.edit().putBoolean("key_ask_auto_play", false).apply();
      }
    }

    VideoOverlayView overlay = gestureController.overlayView;
    // Goes back to fullscreen unless the overlay controls are currently showing.
    if (overlay == null || !overlay.controlsVisible) {
      VideoDisplay.setFullScreen(this, true);
    }

    backgroundHandled = false;

    // Consumes the autoPlay request once. For example, a pause in onPause that set autoPlay leads
    // to exactly one playCurrent call here.
    if (PlaybackManager.getInstance().getEffectConfig().d == 1 && autoPlay) {
      autoPlay = false;
      PlaybackManager.getInstance().playCurrent();
    }
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    VideoSavedState savedState = new VideoSavedState();
    savedState.queueName = PlaybackManager.getInstance().tag;
    savedState.queueLength = PlaybackManager.getInstance().currentQueue.items.size();
    savedState.queuePosition = PlaybackManager.getInstance().getCurrentIndex();
    savedState.playing = PlaybackManager.getInstance().player.isPlaying();
    savedState.playPosition = PlaybackManager.getInstance().player.getPlaybackPosition();
    boolean inCompany = Logger.inCompany;
    if (savedState.queueLength > 0) {
      outState.putParcelable("last_video_saved_state", savedState);
    }
  }

  @Subscribe
  public void onSubtitleDownloadResult(SubtitleSelection event) {
    String subtitlePath = event.path;
    SubtitleInfo info = event.info;
    if (subtitlePath != null) {
      AppUtils.showToastText(this,
          this.getString(R.string.video_subtitle_download_succeed, info.title));
    } else {
      AppUtils.showToastText(this,
          this.getString(R.string.video_subtitle_download_failed, info.title));
    }

    app.media.helper.AppUtils.renameMediaItem(event.request.mediaItem, subtitlePath);
  }

  @Subscribe
  public void onSubtitleLoadResult(MediaSubtitleTarget event) {
    this.subtitleView.bind(event.media, event.target);
    this.subtitleDragLayout.setEnabled(
        VideoSettings.getInstance().isSubtitleEnabled() && event.target != null);
  }

  @Subscribe
  public void onSubtitleOffset(SubtitleOffsetEvent event) {
    this.subtitleView.setCurrentTime(PlaybackManager.getInstance().player.getPlaybackPosition());
  }

  @Subscribe
  public void onSubtitleSettingChanged(SubtitleChangedEvent event) {
    this.subtitleView.setTextColor(VideoSettings.getInstance().prefs.getInt("subtitle_color", -1));
    this.subtitleView.setTextSize(2,
        (float) VideoSettings.getInstance().prefs.getInt("subtitle_size", 18));
    this.subtitleView.setVisibility(
        VideoSettings.getInstance().isSubtitleEnabled() ? View.VISIBLE : View.GONE);
  }

  @Override
  public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    int type = PlaybackManager.getInstance().getEffectConfig().d;
    if (type == 1) {
      Surface playbackSurface = new Surface(surface);
      PlaybackManager.getInstance().applyEffectConfig(StatusValue.onSurface(playbackSurface));

      MediaItem item = PlaybackManager.getInstance().getCurrentItem();

      PlaybackState2 session = ((PlayerEngine) PlaybackManager.getInstance().player.playerWrapper).playbackState;

      boolean prepared;
      synchronized (session) {
        prepared = session.pendingCommand == 1;
      }

      this.onMediaPrepared(new MediaItemSelection(item, prepared));
    } else {
      this.finish();
    }
  }

  @Override
  public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    return true;
  }

  @Override
  public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
  }

  @Override
  public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
  }

  @Override
  public final int getLayoutId() {
    return R.layout.video_play;
  }

  @Override
  public final boolean onPrepareCreate(Bundle savedInstanceState) {
    this.getWindow().addFlags(128);
    float pivotX = VideoDisplay.pivotX;

    Window window = this.getWindow();
    window.clearFlags(67108864 | 134217728);

    int uiFlags = window.getDecorView().getSystemUiVisibility();
    uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
               View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
               View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    window.getDecorView().setSystemUiVisibility(uiFlags);

    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor(Color.TRANSPARENT);
    window.setNavigationBarColor(Color.TRANSPARENT);
    View decorView = getWindow().getDecorView();
    decorView.setSystemUiVisibility(
        decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

    if (Build.VERSION.SDK_INT >= 28) {
      Window activityWindow = this.getWindow();
      if (activityWindow != null) {
        WindowManager.LayoutParams attributes = activityWindow.getAttributes();
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activityWindow.setAttributes(attributes);
      }
    } else if (Build.VERSION.SDK_INT >= 26 && Build.MANUFACTURER.contains("HUAWEI")) {
      Window inflatedWindow = this.getWindow();
      if (inflatedWindow != null) {
        WindowManager.LayoutParams params = inflatedWindow.getAttributes();

        try {
          Class<?> layoutParamsExClass = Class.forName("com.huawei.android.view.LayoutParamsEx");
          Object layoutParamsEx = layoutParamsExClass
              .getConstructor(WindowManager.LayoutParams.class).newInstance(params);
          layoutParamsExClass.getMethod("addHwFlags", int.class).invoke(layoutParamsEx, 0x00010000);
        } catch (Exception e) {
          Log.e("test", "other Exception");
        }
      }
    }

    if (this.getIntent() != null) {
      if (PlaybackManager.getInstance().getEffectConfig().d != 1) {
        PlaybackManager.getInstance().applyEffectConfig(StatusValue.onSurface(null));
      }

      this.autoPlay = this.getIntent().getBooleanExtra("KEY_AUTO_PLAY", false);
    }

    super.onPrepareCreate(savedInstanceState);
    return false;
  }

  @Override
  public final void initView(View rootView, Bundle savedInstanceState) {
    // Enable fullscreen for video playback
    VideoDisplay.setFullScreen(this, true);

    switch (VideoSettings.getInstance().getScreenOrientation()) {
      case 1:
        this.setRequestedOrientation(7);
        break;
      case 2:
        this.setRequestedOrientation(6);
        break;
      default:
        this.setRequestedOrientation(4);
    }

    this.subtitleDragLayout = (SubtitleDragLayout) this.findViewById(
        R.id.player_subtitle_drag_layout);
    this.subtitleView = (SubtitleView) this.findViewById(R.id.player_subtitle_view);
    VideoOverlayView overlayView = (VideoOverlayView) this.findViewById(R.id.video_overlay_view);
    VideoDisplayView displayView = (VideoDisplayView) this.findViewById(R.id.video_display_view);
    SurfaceOverlayView surfaceOverlay = (SurfaceOverlayView) this.findViewById(R.id.surface_overlay_view);
    // The controller is filled in field by field, and each overlay gets this activity as its
    // context. Each BackgroundTask is created with its owning overlay and an action number.
    VideoGestureController controller = new VideoGestureController();
    controller.mirrored = false;
    controller.scaleFactor = 0.0F;
    controller.activity = this;
    controller.overlayView = overlayView;
    overlayView.setController(controller);
    overlayView.setDisplayView(displayView);
    CenterToast centertoast = new CenterToast();
    controller.tipPopup = centertoast;
    centertoast.coverListener = controller;
    controller.brightnessTip = new BrightnessOverlay(this);
    VolumeTipPopup volumeTipPopup = new VolumeTipPopup(this);
    volumeTipPopup.hideRunnable = new BackgroundTask(volumeTipPopup, 10);
    controller.volumeTip = volumeTipPopup;
    FramePreviewOverlay framePreviewOverlay = new FramePreviewOverlay(this);
    framePreviewOverlay.overlayView = overlayView;
    controller.controls = framePreviewOverlay;
    controller.surfaceOverlay = surfaceOverlay;
    surfaceOverlay.setOnSurfaceTouchListener(controller);
    controller.speedTip = new CaptureOverlay(this);
    SpeedOverlay speedOverlay = new SpeedOverlay(this);
    speedOverlay.speed = 100;
    controller.lockTip = speedOverlay;
    controller.rotateTip = new SleepTimerOverlay(this);

    ContinuePlayOverlay continuePlayOverlay = new ContinuePlayOverlay(this);
    BackgroundTask bgTask5 = new BackgroundTask(continuePlayOverlay, 5);
    continuePlayOverlay.hideTask = bgTask5;
    controller.sleepTip = continuePlayOverlay;

    QueueOverlay queueOverlay = new QueueOverlay(this);
    controller.aspectTip = queueOverlay;

    SubtitleOverlay subtitleOverlay = new SubtitleOverlay(this);
    controller.progressTip = subtitleOverlay;

    ZoomTipPopup zoomTipPopup = new ZoomTipPopup(this);
    BackgroundTask bgTask11 = new BackgroundTask(zoomTipPopup, 11);
    zoomTipPopup.resetRunnable = bgTask11;
    controller.zoomPopup = zoomTipPopup;

    SeekOverlay seekLeft = new SeekOverlay(this, 1);
    seekLeft.stepCount = 0;
    seekLeft.baseTime = 0;
    seekLeft.pendingSync = true;
    BackgroundTask bgTask7 = new BackgroundTask(seekLeft, 7);
    seekLeft.hideTask = bgTask7;
    controller.leftEdgeOverlay = seekLeft;

    SeekOverlay seekRight = new SeekOverlay(this, 0);
    seekRight.stepCount = 0;
    seekRight.baseTime = 0;
    seekRight.pendingSync = true;
    BackgroundTask bgTask6 = new BackgroundTask(seekRight, 6);
    seekRight.hideTask = bgTask6;
    controller.rightEdgeOverlay = seekRight;

    controller.sleepTimerPopup = new SleepTimerPopup(this);

    // The controller starts unlocked and is published to the field only after every overlay is
    // attached.
    controller.setLocked(false, false);
    this.gestureController = controller;

    // EventBus registration
    EventBus.getInstance().register(queueOverlay);
    // The subtitle overlay is given the current item before it is registered, so it holds valid
    // state before any bus event arrives.
    MediaItem currentItem = PlaybackManager.getInstance().getCurrentItem();
    PlaylistEntry tuple = new PlaylistEntry(currentItem);
    subtitleOverlay.onMusicChanged(tuple);
    EventBus.getInstance().register(subtitleOverlay);

    // Saved brightness
    boolean hasRemember = VideoSettings.getInstance().prefs.getBoolean(
        "video_setting_remember_brightness", true);
    // A saved brightness is applied only if it is 0 or above. The default of -1 means nothing was
    // saved, so the system brightness is kept. The same value is written back after applying it.
    if (hasRemember) {
      VideoSettings settings = VideoSettings.getInstance();
      float savedBrightness = settings.prefs.getFloat(
          "preference_play_brightness", -1.0F);
      if (savedBrightness >= 0.0F) {
        Window window = this.getWindow();
        if (window != null) {
          WindowManager.LayoutParams layoutParams = window.getAttributes();
          if (layoutParams != null) {
            layoutParams.screenBrightness = savedBrightness;
            window.setAttributes(layoutParams);
            SharedPreferences prefs = VideoSettings.getInstance().prefs;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat("preference_play_brightness", savedBrightness).apply();
          }
        }
      }
    }

    this.playerParent = (FrameLayout) this.findViewById(R.id.player_parent);
    View coverView = rootView.findViewById(R.id.night_mode_cover_view);
    this.nightModeCover = coverView;
    coverView.setVisibility(View.GONE);
    // Must follow the playerParent lookup, because createTextureView adds the view to that parent.
    this.createTextureView();
    boolean isPlaying = PlaybackManager.getInstance().player.isPlaying();
    BooleanHolder playStateEvent = new BooleanHolder();
    playStateEvent.flag = isPlaying;
    this.onMediaPlayStateChanged(playStateEvent);
    // Assigned here before any item-change event can arrive, since onMediaItemChanged compares
    // against it.
    this.currentItem = PlaybackManager.getInstance().getCurrentItem();

    SharedPreferences guidePrefs = VideoSettings.getInstance().prefs;
    boolean isFirstTime = guidePrefs.getBoolean("first_time_video", true);
    // The guide is shown only on the first launch ever. It is not put on the back stack, and
    // firstTimeShown changes how playback failures are reported.
    if (isFirstTime) {
      VideoSettings.getInstance().prefs.edit().putBoolean("first_time_video", false).apply();
      this.firstTimeShown = true;
      this.showFragment(new VideoGuideFragment1(), false);
    }

    SleepTimer sleepTimer = SleepTimer.getInstance();
    ArrayList listeners = sleepTimer.listeners;
    // The check avoids adding this activity twice when initView runs again.
    if (!listeners.contains(this)) {
      listeners.add(this);
    }

    boolean rememberSubtitle = VideoSettings.getInstance().isRememberSubtitle();
    if (!rememberSubtitle) {
      VideoSettings settings = VideoSettings.getInstance();
      settings.prefs.edit().putInt("subtitle_color", Color.WHITE).apply();
      SharedPreferences prefs = VideoSettings.getInstance().prefs;
      Utils.putIntPref(prefs, "subtitle_size", 18);
    }

    this.onSubtitleSettingChanged(new SubtitleChangedEvent());
    SubtitleDragLayout dragLayout = this.subtitleDragLayout;
    if (dragLayout != null && this.subtitleView != null) {
      dragLayout.setMediaItem(this.currentItem);
      this.currentItem.type = 1;
      app.media.helper.AppUtils.loadSubtitle(this.currentItem, this.subtitleView);
    }

    this.homeReceiver = new HomeReceiver();
    // Listens for the close-system-dialogs broadcast. onDestroy unregisters the receiver.
    IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
    // From API 26, registration goes through ContextCompat. Older versions use the plain call.
    if (Build.VERSION.SDK_INT >= 26) {
      ContextCompat.registerReceiver(this, this.homeReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
    } else {
      this.registerReceiver(this.homeReceiver, filter);
    }
  }

  @Override
  public final Object prepareData(Object param) {
    return app.media.helper.AppUtils.queryMediaItems(1, new MediaSet(-9), false);
  }

  @Override
  public final void onDataLoaded(Object param, Object result) {
    List mediaList = (List) result;
    VideoSavedState savedState = (VideoSavedState) param;
    boolean inCompany = Logger.inCompany;

    if (savedState.queueLength == mediaList.size()) {
      PlaybackManager.getInstance().tag = savedState.queueName;
      PlaybackManager.getInstance().setQueueItems(mediaList, savedState.queuePosition, 0);

      app.event.progress.BackgroundTask task = new app.event.progress.BackgroundTask(14, this, savedState);
      MultiHolder.getInstance().postDelayed(task, 500L);
    }
  }

  @Subscribe
  public void backgroundPlay(BackgroundEvent event) {
    if (!this.paused && Settings.canDrawOverlays(this)) {
      VideoGestureController gc = this.gestureController;

      BaseOverlay overlay = gc.lockTip;
      boolean attached = overlay != null && overlay.isAttached();
      boolean fragVisible = !attached;

      overlay = gc.progressTip;
      attached = overlay != null && overlay.isAttached();
      if (attached) {
        fragVisible = false;
      }

      FragmentActivity activity = gc.activity;

      BaseThemedFragment fragment;
      try {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragment = (BaseThemedFragment) fragmentManager.findFragmentById(
            R.id.video_play_controller_container);
      } catch (Exception e) {
        boolean inCompany = Logger.inCompany;
        fragment = null;
      }

      if (fragment instanceof VideoPlayMoreFragment) {
        fragVisible = false;
      }

      overlay = gc.aspectTip;
      attached = overlay != null && overlay.isAttached();
      if (attached) {
        fragVisible = false;
      }

      overlay = gc.speedTip;
      attached = overlay != null && overlay.isAttached();
      if (attached) {
        fragVisible = false;
      }

      overlay = gc.rotateTip;
      attached = overlay != null && overlay.isAttached();
      if (attached) {
        fragVisible = false;
      }

      overlay = gc.sleepTimerPopup;
      attached = overlay != null && overlay.isAttached();
      if (attached) {
        fragVisible = false;
      }

      if (fragVisible) {
        this.pendingAutoPlay = true;
      }
    }

    // Second part runs once per resume. Mode 0 remembers whether playback was running, then stops
    // it. Mode 1 opens the floating window, or asks for overlay permission first. Mode 2 applies
    // StatusValue(3, 2, null) and stops only if the player is not playing. Any other mode does
    // nothing.
    if (!this.backgroundHandled) {
      this.backgroundHandled = true;

      int bgMode = VideoSettings.getInstance().prefs.getInt("setting_background_play", 0);
      if (bgMode != 0) {
        if (bgMode != 1) {
          if (bgMode == 2) {
            PlaybackManager.getInstance().applyEffectConfig(new StatusValue(3, 2, null));

            if (!PlaybackManager.getInstance().player.isPlaying()) {
              PlaybackManager.getInstance().stopPlayback();
            }
          }
        } else if (Settings.canDrawOverlays(this)) {
          PlaybackManager.getInstance().showFloatWindow(false);
        } else {
          new OverlayPermissionDialog()
              .show(this.getSupportFragmentManager(), "DialogFloatWindowPermissionDialogFloatWindowPermission");
        }
      } else {
        if (PlaybackManager.getInstance().player.isPlaying()) {
          this.autoPlay = true;
        }

        PlaybackManager.getInstance().stopPlayback();
        this.stopRequested = false;
      }
    }
  }

  @Override
  public final void onThemeChanged(BaseThemeStyle theme) {
    DataHelper dataHelper = DataHelper.getInstance();
    dataHelper.traverseWithHandler(this.rootView, this);
  }

  @Override
  public final void finish() {
    if (PlaybackManager.getInstance().getEffectConfig().d == 1) {
      PlaybackManager.getInstance().applyEffectConfig(StatusValue.nowhere());
      PlaybackManager.getInstance().stopPlayback();
      PlaybackManager.getInstance().setAbRepeat(false);
      PlaybackManager.getInstance().updatePlayPosition(
          PlaybackManager.getInstance().player.getPlaybackPosition());
      PlaybackManager.getInstance().cancelSleepTimer();
    }

    super.finish();
  }

  @Subscribe
  public void onMediaPlayComplete(PlayCompleteEvent event) {
    if (this.firstTimeShown) {
      this.pendingAction = new ActionRunnable(this, 15);
    } else {
      app.media.helper.AppUtils.showPlayFailedDialog(this);
    }
  }
}
