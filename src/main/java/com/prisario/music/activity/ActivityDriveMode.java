/*
 * A full-screen drive-mode player with large controls. It covers play/pause, previous/next,
 * optional seek forward/backward, loop and random modes, favorite, the queue, a seek bar with
 * elapsed and total time, and a looping pager of songs. initView wires the views, then reads the
 * current song, play state, mode and progress from PlayerManager through the same callbacks the
 * player uses later, so the screen starts in step without waiting for an event. Clicks call
 * PlayerManager directly. handleIntent keeps the screen on and allows drawing into the notch area.
 */
package com.prisario.music.activity;

import app.task.MusicPagerController;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.util.AppUtils;

import com.bumptech.glide.AppFunctions;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.OnSeekBarChangedListener;
import com.prisario.music.view.viewpager.LoopViewPager;

import app.util2.AppDialogHelper;
import app.util2.Preferences;

import app.player3.PlayerManager;
import app.player3.MusicUtil;

import event.PlayEvent;

import app.event.progress.BaseThemeStyle;

import app.lyric.MusicUpdateTask;

import app.ui.dialog.ActionTask;

import app.diff.DiffCounter;

import sound.effect.equalizer.musicplayer.R;

public class ActivityDriveMode extends BaseActivity implements View.OnClickListener, OnSeekBarChangedListener {
  public ImageView loopButton;
  public ImageView randomButton;
  public ImageView favoriteButton;
  public TextView currentTimeView;
  public TextView totalTimeView;
  public SeekBar progressBar;
  /**
   * The last song passed to onCurrentMusicChanged, used to detect a track change and as the target
   * of the favorite toggle.
   */
  public Music currentMusic;
  /**
   * Wraps the pager; this activity sets its loopEnabled flag and its theme.
   */
  public MusicPagerController pagerAdapter;
  public ImageView playPauseButton;

  @Override
  public final void loadData() {
    // Also runs again on every PlayEvent, through onEvent.
    runTask(new ActionTask(this));
  }

  @Override
  public final boolean apply(
      BaseThemeStyle currentTheme, Object tag, View view) {
    // Mode buttons differ only in tint: modeButton uses getValueL when checked and getSizeA
    // otherwise, while loopModeButton uses getSizeA for both states so it looks the same either
    // way.
    if ("modeButton".equals(tag)) {
      view.setBackground(AppUtils.createCircleRipple(Color.TRANSPARENT, currentTheme.getSizeAOffset()));
      ImageViewCompat.setImageTintList((ImageView) view,
          AppUtils.createCheckedColorStates(currentTheme.getValueL(), currentTheme.getSizeA()));
      return true;
    }
    if ("loopModeButton".equals(tag)) {
      view.setBackground(AppUtils.createCircleRipple(Color.TRANSPARENT, currentTheme.getSizeAOffset()));
      ImageViewCompat.setImageTintList((ImageView) view,
          AppUtils.createCheckedColorStates(currentTheme.getSizeA(), currentTheme.getSizeA()));
      return true;
    }
    if ("seekBar".equals(tag)) {
      SeekBar sb = (SeekBar) view;
      sb.setThumbColor(currentTheme.getColorValue());
      // The track colour depends on isFlagA and the progress colour comes from the theme.
      sb.setProgressDrawable(AppUtils.createProgressDrawable(
          currentTheme.isFlagA() ? 0x26000000 : 0x80FFFFFF, currentTheme.getColorValue(), 20));
      return true;
    }
    if ("playPauseButton".equals(tag)) {
      view.setBackground(AppUtils.createCircleRipple(currentTheme.getColorValue(), currentTheme.getSizeAOffset()));
      return true;
    }
    if ("favorite".equals(tag)) {
      ImageViewCompat.setImageTintList((ImageView) view, AppUtils.createCheckedColorStates(currentTheme.getSizeA(), 0xFFFF5A5A));
      view.setBackground(AppUtils.createCircleRipple(Color.TRANSPARENT, currentTheme.getSizeAOffset()));
      return true;
    }
    if ("controlButton".equals(tag)) {
      ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(currentTheme.getSizeA()));
      view.setBackground(AppUtils.createCircleRipple(Color.TRANSPARENT, currentTheme.getSizeAOffset()));
      return true;
    }
    // initView sets these tags only when the forward/backward buttons are hidden, so previous and
    // next then get a tinted circle background instead of a transparent one.
    if ("previousView".equals(tag) || "nextView".equals(tag)) {
      ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(currentTheme.getSizeA()));
      view.setBackground(AppUtils.createCircleRipple(
          currentTheme.isFlagA() ? 0x1A000000 : 0x1AFFFFFF, currentTheme.getSizeAOffset()));
      return true;
    }
    return false;
  }

  @Override
  public final void initView(View rootView, Bundle savedInstanceState) {
    playPauseButton = rootView.findViewById(R.id.drive_mode_play_pause);
    loopButton = rootView.findViewById(R.id.drive_mode_loop);
    randomButton = rootView.findViewById(R.id.drive_mode_random);
    favoriteButton = rootView.findViewById(R.id.drive_mode_favorite);
    // Two-state icon; its selected state is set in onCurrentMusicChanged.
    favoriteButton.setImageDrawable(AppUtils.createIconStateDrawable(this,
        new int[]{R.drawable.vector_drive_favorite, R.drawable.vector_drive_favorite_select}));
    progressBar = rootView.findViewById(R.id.drive_mode_progress);
    progressBar.setOnSeekBarChangeListener(this);
    currentTimeView = rootView.findViewById(R.id.drive_mode_curr_time);
    totalTimeView = rootView.findViewById(R.id.drive_mode_total_time);
    rootView.findViewById(R.id.drive_mode_close).setOnClickListener(this);
    rootView.findViewById(R.id.drive_mode_queue).setOnClickListener(this);

    pagerAdapter = new MusicPagerController((LoopViewPager) rootView.findViewById(R.id.music_info_pager));
    View previousView = rootView.findViewById(R.id.drive_mode_previous);
    previousView.setOnClickListener(this);
    View nextView = rootView.findViewById(R.id.drive_mode_next);
    nextView.setOnClickListener(this);
    // Defaults to false, which takes the else branch: forward/backward hidden and the remaining
    // three buttons enlarged.
    if (Preferences.getInstance().getBoolean("show_forward_backward", false)) {
      ImageView forward = rootView.findViewById(R.id.drive_mode_forward);
      forward.setImageResource(MusicUtil.getForwardIcon());
      forward.setOnClickListener(this);
      ImageView backward = rootView.findViewById(R.id.drive_mode_backward);
      backward.setImageResource(MusicUtil.getBackwardIcon());
      backward.setOnClickListener(this);
    } else {
      rootView.findViewById(R.id.drive_mode_forward).setVisibility(View.GONE);
      rootView.findViewById(R.id.drive_mode_backward).setVisibility(View.GONE);
      // Previous and next get mirrored horizontal padding (22/26 and 26/22 dp) around the centred
      // play button (24/24 dp).
      setButtonSize(previousView, 22, 26);
      setButtonSize(playPauseButton, 24, 24);
      setButtonSize(nextView, 26, 22);
      previousView.setTag("previousView");
      nextView.setTag("nextView");
    }
    playPauseButton.setOnClickListener(this);
    loopButton.setOnClickListener(this);
    randomButton.setOnClickListener(this);
    favoriteButton.setOnClickListener(this);

    // Loads first, then pushes the player's current state through the callbacks so every control
    // shows the right state at once.
    loadData();
    onCurrentMusicChanged(PlayerManager.getInstance().getCurrentMusic());
    onPlayingChanged(PlayerManager.getInstance().isPlaying());
    onListChanged();
    onProgressChanged(PlayerManager.getInstance().player.getProgress());
  }

  @Override
  public final int getLayoutId() {
    return R.layout.activity_drive_mode;
  }

  @Override
  public final boolean handleIntent(Bundle savedInstanceState) {
    // Both settings are applied before the base handling of the bundle.
    AppUtils.setNotchAllowed(this);
    app.util2.AppUtils.setKeepScreenOn(this, true);
    super.handleIntent(savedInstanceState);
    return false;
  }

  @Override
  public final void onThemeChanged(BaseThemeStyle currentTheme) {
    super.onThemeChanged(currentTheme);
    // The pager keeps the theme for its own pages.
    pagerAdapter.currentTheme = currentTheme;
  }

  /**
   * Sets the view to an 88 dp square when it has layout params, and always applies padding. For
   * example, startPadding 22 gives a left pad of dpToPx(22), with 24 dp above and below.
   */
  public final void setButtonSize(View button, int startPadding, int endPadding) {
    ViewGroup.LayoutParams params = button.getLayoutParams();
    if (params != null) {
      params.height = params.width = AppUtils.dpToPx(this, 88);
      button.setLayoutParams(params);
    }
    button.setPadding(AppUtils.dpToPx(this, startPadding), AppUtils.dpToPx(this, 24), AppUtils.dpToPx(this, endPadding), AppUtils.dpToPx(this, 24));
  }

  @Override
  public final void onPlayingChanged(boolean isPlaying) {
    playPauseButton.setSelected(isPlaying);
  }

  @Override
  public final void onEvent(Object o) {
    // Only PlayEvent triggers a reload; any other event is ignored.
    if (o instanceof PlayEvent) {
      loadData();
    }
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.drive_mode_backward) {
      // Backward uses the same step as forward, negated.
      PlayerManager.getInstance().seekBy(-MusicUtil.getSeekStep());
    } else if (id == R.id.drive_mode_close) {
      onBackPressed();
    } else if (id == R.id.drive_mode_favorite) {
      // The scale animation plays only when toggleFavorite returns true.
      if (PlayerManager.getInstance().toggleFavorite(currentMusic)) {
        AppDialogHelper.getInstance().applyScaleAnimation(view);
      }
    } else if (id == R.id.drive_mode_forward) {
      PlayerManager.getInstance().seekBy(MusicUtil.getSeekStep());
    } else if (id == R.id.drive_mode_loop) {
      PlayerManager.getInstance().setPlayMode(com.bumptech.glide.AppFunctions.nextLoopMode());
    } else if (id == R.id.drive_mode_next) {
      PlayerManager.getInstance().playNext();
    } else if (id == R.id.drive_mode_play_pause) {
      PlayerManager.getInstance().togglePlayPause();
    } else if (id == R.id.drive_mode_previous) {
      PlayerManager.getInstance().playPrevious();
    } else if (id == R.id.drive_mode_queue) {
      startActivity(new Intent(this, ActivityPlayQueue.class));
    } else if (id == R.id.drive_mode_random) {
      PlayerManager.getInstance().setPlayMode(com.bumptech.glide.AppFunctions.nextRandomMode());
    }
  }

  @Override
  public final void onListChanged() {
    // The queue's target is cast to DiffCounter. The random button shows selected when start is 0,
    // and both icons are chosen from the same mode object.
    DiffCounter mode = (DiffCounter) PlayerManager.getInstance().playQueue.target;
    randomButton.setImageResource(AppFunctions.getRandomModeIcon(mode));
    randomButton.setSelected(mode.start == 0);
    loopButton.setImageResource(AppFunctions.getLoopModeIcon(mode));
    MusicPagerController controller = pagerAdapter;
    boolean loopEnabled = ((DiffCounter) PlayerManager.getInstance().playQueue.target).isStart();
    // The pager is reloaded only when the loop flag actually changes, not on every list change.
    if (controller.loopEnabled != loopEnabled) {
      controller.loopEnabled = loopEnabled;
      controller.reloadMusic();
    }
  }

  @Override
  public final void onProgressChanged(int progress) {
    currentTimeView.setText(MusicUtil.formatTime(progress, false));
    // While the bar is pressed its thumb is left to the user's finger; the time text still
    // updates.
    if (!progressBar.isPressed()) {
      progressBar.setProgress(progress);
    }
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Only user changes seek; any other change reaching here is ignored.
    if (fromUser) {
      // Seeks on every change during a drag, not just on release.
      PlayerManager.getInstance().seekTo(progress, false);
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {
    // On release, resyncs the bar and time text to the player's real position.
    onProgressChanged(PlayerManager.getInstance().player.getProgress());
  }

  @Override
  public final void onCurrentMusicChanged(Music music) {
    // Compared before currentMusic is overwritten. Progress is reset only for a different song, so
    // a repeated call for the same song keeps its position.
    final boolean sameTrack = AppUtils.objectEquals(currentMusic, music);
    currentMusic = music;
    favoriteButton.setSelected(music.isPlaying());
    if (!sameTrack) {
      progressBar.setProgress(0);
      currentTimeView.setText(MusicUtil.formatTime(0L, false));
    }
    // The same value sets both the total-time text and the bar's maximum, so progress and duration
    // share one scale.
    totalTimeView.setText(MusicUtil.formatTime(music.artistId, false));
    progressBar.setMax(music.artistId);
    // Seeking is disabled when the song's id is -1.
    progressBar.setEnabled(music.id != -1);

    // Runs on every call, even when the song is unchanged.
    runTask(new MusicUpdateTask(this, music));
  }
}
