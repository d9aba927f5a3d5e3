/*
 * Lock-screen player built on BaseLockActivity: it shows the current track, progress, two lyric
 * views, date, time and playback controls. initView binds every view and listener, creates
 * lyricSync over the full lyric view, and then pulls the current state from PlayerManager through
 * the same callbacks it overrides. Those callbacks (onPlayingChanged, onProgressChanged,
 * onListChanged, onCurrentMusicChanged) push player state into the views, and some of them return
 * early while the views are not yet bound. Clicks route to PlayerManager, dialogs or the lyric
 * flipper. Seek-bar touches stop DragDismissLayout from intercepting.
 */
package com.prisario.music.activity;

import app.task.ThemeBinder;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import lyrics.LyricLoader;

import app.util.AppUtils;
import app.util3.AppHelper;

import com.bumptech.glide.AppFunctions;
import com.bumptech.glide.StaticHelpers;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lock.DragDismissLayout;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.MaskImageView;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.OnSeekBarChangedListener;

import app.dialog.LockScreenQueueDialog;

import app.backup.CallbackAdapter;

import app.menu.VideoMenuPopup;

import app.util2.Preferences;
import app.util2.AppDialogHelper;

import app.player3.PlayerManager;
import app.player3.MusicUtil;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;

import app.lyric.LyricFallbackProvider;

import lyric.LyricScroller;
import lyric.LyricRequest;

import app.diff.DiffCounter;

import sound.effect.equalizer.musicplayer.R;

public class LockActivity extends BaseLockActivity implements OnSeekBarChangedListener, View.OnClickListener {

    public ViewFlipper flipper;
    public LyricView lyricView;
    public LyricView fullLyricView;
    public MaskImageView skinView;
    public ImageView albumView;
    public ImageView playPauseButton;
    public TextView titleView;
    public TextView artistView;
    public TextView timeView;
    public TextView dateView;
    public ImageView loopModeButton;
    public ImageView randomModeButton;
    public ImageView favoriteButton;
    public SeekBar progressBar;
    public TextView currTimeView;
    public TextView totalTimeView;
    public DragDismissLayout dragLayout;

    @Override
    public final void onThemeChanged(BaseThemeStyle theme) {
        // Re-walks the whole root view tree with a ThemeBinder whenever the theme changes.
        DataHelper.getInstance().traverseWithHandler(rootView, new ThemeBinder(2, this));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_lock;
    }

    @Override
    public final void initView(View rootView, Bundle savedInstanceState) {
        flipper = findViewById(R.id.lock_play_view_flipper);
        flipper.setOnClickListener(this);
        currTimeView = rootView.findViewById(R.id.lock_curr_time);
        totalTimeView = rootView.findViewById(R.id.lock_total_time);
        progressBar = rootView.findViewById(R.id.lock_progress);
        progressBar.setOnSeekBarChangeListener(this);
        skinView = rootView.findViewById(R.id.lock_play_skin);
        albumView = rootView.findViewById(R.id.lock_play_album);
        dragLayout = findViewById(R.id.pull);
        dragLayout.setOnSlideCompleteListener(new CallbackAdapter(this));
        timeView = findViewById(R.id.lock_time);
        dateView = findViewById(R.id.lock_date);
        lyricView = findViewById(R.id.lock_play_lrc);
        titleView = findViewById(R.id.lock_play_title);
        playPauseButton = findViewById(R.id.control_play_pause);
        artistView = findViewById(R.id.lock_play_artist);
        randomModeButton = findViewById(R.id.control_mode_random);
        loopModeButton = findViewById(R.id.control_mode_loop);
        favoriteButton = findViewById(R.id.lock_play_favorite);
        favoriteButton.setImageDrawable(AppUtils.createIconStateDrawable(this, new int[]{R.drawable.vector_favorite_lock, R.drawable.vector_favorite_select}));
        favoriteButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        loopModeButton.setOnClickListener(this);
        randomModeButton.setOnClickListener(this);

        fullLyricView = findViewById(R.id.lock_play_lrc_full);
        // The full lyric text size comes from a preference, defaulting to 16.
        fullLyricView.setTextSize(Preferences.getInstance().getInt("preference_lyric_text_size", 16));
        fullLyricView.setOnClickListener(this);
        // Assigning lyricSync here lets the base class switch it on and off in onResume and
        // onPause; it drives only the full lyric view.
        lyricSync = new LyricScroller(this, fullLyricView);

        lyricView.setCurrentTextColor(Preferences.getInstance().getLyricColor());
        fullLyricView.setCurrentTextColor(Preferences.getInstance().getLyricColor());

        rootView.findViewById(R.id.control_previous).setOnClickListener(this);
        rootView.findViewById(R.id.control_next).setOnClickListener(this);
        rootView.findViewById(R.id.lock_more).setOnClickListener(this);
        rootView.findViewById(R.id.lock_play_queue).setOnClickListener(this);

        // These calls must come after every view above is bound, because each one writes straight
        // into those views.
        onPlayingChanged(PlayerManager.getInstance().isPlaying());
        onProgressChanged(PlayerManager.getInstance().player.getProgress());
        onListChanged();
        onCurrentMusicChanged(PlayerManager.getInstance().getCurrentMusic());
    }

    /**
     * The default of 2 means the base class follows the system 24-hour setting.
     */
    @Override
    public final int getTimeFormatType() {
        return Preferences.getInstance().getInt("preference_lock_time_format", 2);
    }

    @Override
    public final void updateDateTime(String date, String time) {
        dateView.setText(date);
        timeView.setText(time);
    }

    /**
     * Dispatches on view id. Play-mode buttons ask AppFunctions for the next loop or random mode
     * and hand it to PlayerManager.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.control_previous) {
            PlayerManager.getInstance().playPrevious();
        } else if (viewId == R.id.control_play_pause) {
            PlayerManager.getInstance().togglePlayPause();
        } else if (viewId == R.id.control_next) {
            PlayerManager.getInstance().playNext();
        } else if (viewId == R.id.control_mode_loop) {
            PlayerManager.getInstance().setPlayMode(com.bumptech.glide.AppFunctions.nextLoopMode());
        } else if (viewId == R.id.control_mode_random) {
            PlayerManager.getInstance().setPlayMode(com.bumptech.glide.AppFunctions.nextRandomMode());
        } else if (viewId == R.id.lock_play_queue) {
            if (AppUtils.allowAction()) {
                new LockScreenQueueDialog().show(getSupportFragmentManager(), null);
            }
        } else if (viewId == R.id.lock_more) {
            new VideoMenuPopup(this, true, 0).show(v);
        } else if (viewId == R.id.lock_play_favorite) {
            // The scale animation plays only when toggleFavorite returns true.
            if (PlayerManager.getInstance().toggleFavorite(PlayerManager.getInstance().getCurrentMusic())) {
                AppDialogHelper.getInstance().applyScaleAnimation(v);
            }
        } else if (viewId == R.id.lock_play_view_flipper || viewId == R.id.lock_play_lrc_full) {
            // Alternates between child 0 and child 1: 0 becomes 1, and 1 becomes 0. The small
            // lyric view is visible only while child 0 shows; INVISIBLE keeps its layout space.
            int display = (flipper.getDisplayedChild() + 1) % 2;
            flipper.setDisplayedChild(display);
            lyricView.setVisibility(display == 0 ? View.VISIBLE : View.INVISIBLE);
        }

    }

    /**
     * Only changes flagged as coming from the user seek the player.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            PlayerManager.getInstance().seekTo(progress, false);
        }
    }

    /**
     * While the seek bar is being dragged, the drag layout may not intercept, so the gesture stays
     * with the seek bar.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        dragLayout.setDisallowInterceptTouchEvent(true);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        dragLayout.setDisallowInterceptTouchEvent(false);
    }

    /**
     * Both lyric views are advanced first; the guard checks only lyricView because both lyric
     * views are bound together in initView. The bar is not moved while pressed, so the player's
     * progress doesn't pull the thumb away from the user's finger.
     */
    @Override
    public final void onProgressChanged(int progress) {
        if (lyricView != null) {
            lyricView.setCurrentTime(progress);
            fullLyricView.setCurrentTime(progress);
        }
        if (progressBar == null || currTimeView == null) {
            return;
        }
        if (!progressBar.isPressed()) {
            progressBar.setProgress(progress);
        }
        currTimeView.setText(MusicUtil.formatTime(progress, true));
    }

    /**
     * titleView being null means initView has not bound the views yet, so nothing is updated.
     * music.artistId serves as both the total-time text and the seek bar maximum, and seeking is
     * enabled only when music.hasId() is true.
     */
    @Override
    public final void onCurrentMusicChanged(Music music) {
        if (titleView == null) {
            return;
        }
        totalTimeView.setText(MusicUtil.formatTime(music.artistId, true));
        progressBar.setEnabled(music.hasId());
        progressBar.setMax(music.artistId);
        titleView.setText(music.title);
        artistView.setText(music.artist);
        favoriteButton.setSelected(music.isPlaying());

        // Each lyric view gets the music.bitrate offset and its own request; the fallback
        // provider's flag is true for the small view and false for the full one.
        lyricView.setTimeOffset(music.bitrate);
        LyricLoader.getInstance().request(new LyricRequest(music), 7, new LyricFallbackProvider(lyricView, true));
        fullLyricView.setTimeOffset(music.bitrate);
        LyricLoader.getInstance().request(new LyricRequest(music), 7, new LyricFallbackProvider(fullLyricView, false));
        // A "lock_background" value of 1 (the default) loads the blurred track image with mask
        // 0x1a000000. Any other value uses the theme's background drawable with mask 0x33000000.
        if (Preferences.getInstance().getInt("lock_background", 1) == 1) {
            StaticHelpers.loadBlurredImage(skinView, AppHelper.getMusicUri(music), 0);
            skinView.setMaskColor(0x1a000000);
        } else {
            skinView.setMaskColor(0x33000000);
            AppHelper.loadImageDrawable(skinView, DataHelper.getInstance().getOrCreateProvider().getBackgroundDrawable());
        }
        StaticHelpers.loadCover(albumView, AppHelper.getMusicUri(music), R.drawable.vector_default_music);
    }

        /**
         * Re-reads the current music from PlayerManager rather than using a cached track.
         */
        public final void refreshFavorite() {
        favoriteButton.setSelected(PlayerManager.getInstance().getCurrentMusic().isPlaying());
    }

    @Override
    public final void onPlayingChanged(boolean play) {
        playPauseButton.setSelected(play);
    }


    /**
     * The random button is selected when the queue's DiffCounter has start == 0. The null check on
     * randomModeButton stands for all the play-mode views being bound.
     */
    @Override
    public final void onListChanged() {
        if (randomModeButton != null) {
            DiffCounter playMode = (DiffCounter) PlayerManager.getInstance().playQueue.target;
            randomModeButton.setImageResource(com.bumptech.glide.AppFunctions.getRandomModeIcon(playMode));
            randomModeButton.setSelected(playMode.start == 0);
            loopModeButton.setImageResource(com.bumptech.glide.AppFunctions.getLoopModeIcon(playMode));
        }
    }

}
