/*
 * Drives the now-playing screen: initViews binds every control, registers the fragment with
 * SleepTimer, TempoPresets, VisualizerController and the app event bus, and then pulls the current
 * player state once so the views start in sync. After that, PlayerManager callbacks
 * (onCurrentMusicChanged, onProgressChanged, onPlayingChanged, onListChanged) and bus events push
 * changes into the labels, the seek bar, the lyric view and the album pager, while taps in onClick
 * start dialogs, activities or player commands. The content flipper has three pages switched
 * through showFlipperPage: page 1 holds the lyrics and page 2 is toggled by the visualizer icon.
 * currentMusic and lastFlipperIndex are shared state read across these methods. Every listener
 * added in initViews is removed in onDestroyView, so the two must stay paired.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;

import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivityPlayQueue;
import com.prisario.music.activity.ActivitySleep;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.OnSeekBarChangedListener;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.effect.EffectView;
import com.prisario.music.view.viewpager.ViewPager;
import com.lb.library.AndroidUtil;

import app.dialog.LyricSearchDialog;
import app.dialog.LyricSettingsDialog;
import app.dialog.MusicMoreDialog;
import app.dialog.SpeedSelectDialog;
import app.task.AlbumPagerController;
import app.task.PlayPagerHolder;
import app.task.ThemeBinder;
import app.util.AppUtils;
import app.util2.AppDialogHelper;
import app.util2.Preferences;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.audio.HoldFastForwardListener;
import app.audio.effect.TempoPresets;
import app.audio.effect.VisualizerController;
import app.audio.effect.VisualizerListener;
import app.player3.MusicUtil;
import app.player3.PlayerManager;
import app.player3.SleepTimer;
import app.player3.SleepTimerListener;
import app.lyric.SwipeCallback;
import app.dialog4.BaseMusicFragment;
import app.ui.dialog.ActionTask;
import app.equalizer.EqualizerManager;
import app.diff.DiffCounter;
import app.panel.ActionRunnable;
import visualizer.EffectDrawable;
import compat.ClipDataBuilderApi31;
import pager.ItemList;
import event.EffectGroupChangedEvent;
import event.LyricUpdateFlags;
import event.MusicEvent;
import app.lyric.overlay.LyricClickAction;
import lyric.LyricFailPolicy;
import lyric.LyricRequest;
import lyric.LyricScroller;
import lyric.MusicRef;

import java.util.ArrayList;
import java.util.Iterator;

import sound.effect.equalizer.musicplayer.R;

/**
 * Receives clicks, seek bar drags, spectrum data from the visualizer, and sleep timer state
 * changes, besides the player callbacks inherited from BaseMusicFragment.
 */
public class PlayContentFragment extends BaseMusicFragment implements View.OnClickListener, OnSeekBarChangedListener, VisualizerListener, SleepTimerListener {
    
    /**
     * Its shown, playing and autoScroll flags are set by showFlipperPage, onPlayingChanged and
     * applyLyricSettings, and each change is followed by applyAutoScroll; onPause and onResume
     * switch it inactive and active.
     */
    public LyricScroller lyricHelper; // Scrolling manager

    public TextView speedText;
    public ImageView tempoIcon;
    public ViewFlipper sleepFlipper;
    public TextView sleepText;

    public TextView titleText, artistText;
    public ImageView loopButton, randomButton;
    public ImageView playPauseButton;
    public ImageView favoriteButton;

    public SeekBar progressBar;
    public TextView currentTimeText, totalTimeText;
    public ImageView soundEffectIcon, visualizerIcon;
    public ViewFlipper contentFlipper, lyricFlipper;
    public AlbumPagerController pagerAdapter;
    public LyricView lyricView;
    /**
     * Page to return to when the visualizer icon is deselected; it is written to the saved state
     * and read back in initViews.
     */
    public int lastFlipperIndex;
    /**
     * File name of the last music shown, compared in onCurrentMusicChanged to decide whether to reset
     * the lyric flipper.
     */
    public String lastMusicPath;
    /**
     * Null until the first onCurrentMusicChanged, which is why onProgressChanged checks it for
     * null; an id of -1 keeps the seek bar disabled and blocks lyric search.
     */
    public Music currentMusic;
    /**
     * Created with this fragment at construction and handed to every LyricFailPolicy built in
     * onCurrentMusicChanged.
     */
    public final ClipDataBuilderApi31 frameHelper = new ClipDataBuilderApi31(this);

    /**
     * Rebuilds the pager's list from the play queue; an empty queue gets one Music.createDefault
     * entry so the pager never has zero pages.
     */
    @Override
    public final void onRefresh() {
        AlbumPagerController adapter = pagerAdapter;
        // Clears and refills the existing list rather than replacing the list object the
        // controller holds.
        adapter.musicList.clear();
        adapter.musicList.addAll(PlayerManager.getInstance().getQueue(false));
        if (adapter.musicList.isEmpty()) {
            adapter.musicList.add(Music.createDefault());
        }
        // The list is always refilled, but notifying, refreshing and seeking the pages only happen
        // once the pager adapter exists.
        if (adapter.adapter != null) {
            adapter.adapter.notifyChanged();
            adapter.refreshPage();
            adapter.seekAllTo(PlayerManager.getInstance().player.getProgress());
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_play_content;
    }

    // Initialization Views
    @Override
    public final void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        AppUtils.matchStatusBarHeight(rootView.findViewById(R.id.status_bar_space));

        // Resetting to null means the first onCurrentMusicChanged compares the new file name
        // against null.
        lastMusicPath = null;
        titleText = rootView.findViewById(R.id.music_play_title); // Title click
        titleText.setOnClickListener(this);
        artistText = rootView.findViewById(R.id.music_play_artist); // Artist click
        artistText.setOnClickListener(this);

        visualizerIcon = rootView.findViewById(R.id.music_play_visualizer_icon);
        visualizerIcon.setOnClickListener(this);
        rootView.findViewById(R.id.music_play_back).setOnClickListener(this);
        rootView.findViewById(R.id.music_play_list_icon).setOnClickListener(this);

        // Speed / Tempo
        tempoIcon = rootView.findViewById(R.id.music_play_tempo);
        tempoIcon.setOnClickListener(this);
        speedText = rootView.findViewById(R.id.play_speed_text);
        // Colors are built from white and the current theme color; updateTempo toggles this text's
        // selected state.
        speedText.setTextColor(AppUtils.createCheckedColorStates(Color.WHITE, DataHelper.getInstance().getOrCreateProvider().getColorValue()));

        currentTimeText = rootView.findViewById(R.id.music_play_curr_time);
        totalTimeText = rootView.findViewById(R.id.music_play_total_time);
        progressBar = rootView.findViewById(R.id.music_play_progress);
        progressBar.setOnSeekBarChangeListener(this);
        playPauseButton = rootView.findViewById(R.id.control_play_pause);

        // Favorite / Random / Loop
        favoriteButton = rootView.findViewById(R.id.music_play_favorite);
        randomButton = rootView.findViewById(R.id.control_mode_random);
        loopButton = rootView.findViewById(R.id.control_mode_loop);
        loopButton.setOnClickListener(this);
        randomButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        
        // Prev / Next
        rootView.findViewById(R.id.control_previous).setOnTouchListener(new HoldFastForwardListener(new SwipeCallback(3), new LyricClickAction(3)));
        rootView.findViewById(R.id.control_next).setOnTouchListener(new HoldFastForwardListener(new SwipeCallback(4), new LyricClickAction(2)));
        
        // The forward and backward buttons default to hidden and get icons and hold listeners only
        // when this preference is on.
        if (Preferences.getInstance().getBoolean("show_forward_backward", false)) {
            ImageView forwardIcon = rootView.findViewById(R.id.control_forward);
            forwardIcon.setImageResource(MusicUtil.getForwardIcon());
            forwardIcon.setOnTouchListener(new HoldFastForwardListener(500, new SwipeCallback(5)));
            ImageView backwardIcon = rootView.findViewById(R.id.control_backward);
            backwardIcon.setImageResource(MusicUtil.getBackwardIcon());
            backwardIcon.setOnTouchListener(new HoldFastForwardListener(500, new SwipeCallback(6)));
        } else {
            rootView.findViewById(R.id.control_forward).setVisibility(View.GONE);
            rootView.findViewById(R.id.control_backward).setVisibility(View.GONE);
        }
        
        favoriteButton.setOnClickListener(this);
        rootView.findViewById(R.id.music_play_more).setOnClickListener(this);
        rootView.findViewById(R.id.music_play_equalizer).setOnClickListener(this);
        soundEffectIcon = rootView.findViewById(R.id.music_play_sound_effect);
        soundEffectIcon.setOnClickListener(this);

        contentFlipper = rootView.findViewById(R.id.music_play_flipper);
        lyricFlipper = rootView.findViewById(R.id.lyric_flipper); // Lyric view
        lyricFlipper.setOnClickListener(this);
        // Below API 23 the content flipper switches pages with no in or out animation.
        if (!AppUtils.isSdkAtLeast(Build.VERSION_CODES.M)) {
            contentFlipper.setInAnimation(null);
            contentFlipper.setOutAnimation(null);
        }

        // Search Lrc
        contentFlipper.findViewById(R.id.music_play_lrc_search).setOnClickListener(this);
        // Lrc Setting
        contentFlipper.findViewById(R.id.music_play_lrc_text).setOnClickListener(this);

        lyricView = contentFlipper.findViewById(R.id.music_play_lrc);
        lyricView.setOnClickListener(new LyricSwitchTask(this, 0));

        sleepFlipper = rootView.findViewById(R.id.music_play_sleep_flipper);

        sleepFlipper.setOnClickListener(this);
        sleepText = rootView.findViewById(R.id.music_play_sleep_text);

        lyricFlipper.findViewById(R.id.lyric_error_icon).setOnClickListener(this);
        lyricFlipper.findViewById(R.id.lyric_error_text).setOnClickListener(this);

        // Needs lyricView, so it must come after lyricView is looked up above.
        lyricHelper = new LyricScroller((BaseActivity) activity, lyricView);

        ViewPager pager = contentFlipper.findViewById(R.id.fragment_content_pager);
        pagerAdapter = new AlbumPagerController((BaseActivity) activity, pager, this);
        // Retrieve current flipper
        if (savedInstanceState != null) {
            int flipperIndex = savedInstanceState.getInt("ViewFlipperIndex", 0);
            lastFlipperIndex = savedInstanceState.getInt("ViewFlipperLastIndex", 0);
            showFlipperPage(flipperIndex);
            lyricFlipper.setDisplayedChild(savedInstanceState.getInt("LyricFlipperIndex", 0));
        } else {
            int flipperIndex = contentFlipper.getDisplayedChild();
            // With the keep-on preference set the screen always stays on; otherwise it stays on
            // only while page 1 is displayed.
            if (Preferences.getInstance().getBoolean("play_screen_keep_on", false)) {
                app.util2.AppUtils.setKeepScreenOn(activity, true);
            } else {
                app.util2.AppUtils.setKeepScreenOn(activity, flipperIndex == 1);
            }
        }

        // The contains check keeps this fragment from being registered twice in the timer's
        // listener list.
        ArrayList listeners = SleepTimer.getInstance().listeners;
        if (!listeners.contains(this)) {
            listeners.add(this);
        }
        // Remaining time is measured on the elapsedRealtime clock in milliseconds: an endTime
        // 600000 past now gives 600000, formatted as ten minutes. State 2 ignores this value.
        onSleepStateChanged(SleepTimer.getInstance().state, SleepTimer.getInstance().endTime - SystemClock.elapsedRealtime());

        onListChanged();
        onPlayingChanged(PlayerManager.getInstance().isPlaying());
        onRefresh();
        applyLyricSettings(new LyricUpdateFlags(true, true, false, true, true));

        ArrayList tempoListeners = TempoPresets.listeners;
        // Adds under the list's own lock, the same lock onDestroyView takes when removing.
        synchronized (tempoListeners) {
            tempoListeners.add(this);
        }

        updateTempo(TempoPresets.tempoPosition, TempoPresets.pitchPosition, TempoPresets.enabled);
        ArrayList visualizerListeners = VisualizerController.listeners;
        if (!visualizerListeners.contains(this)) {
            visualizerListeners.add(this);
        }
        VisualizerController.start();

        // The event carries flag bit 1, which is the bit onEffectGroupChanged tests, so the sound
        // effect icon state is set once at startup.
        onEffectGroupChanged(new EffectGroupChangedEvent(1));
        app.event.EventBus.getDefault().register(this);
    }

    // Lyric settings
    public final void applyLyricSettings(LyricUpdateFlags eventBean) {
        if (lyricView != null) {
            if (eventBean.textSize) {
                lyricView.setTextSize(Preferences.getInstance().getInt("preference_lyric_text_size", 16));
            }
            if (eventBean.textColor) {
                lyricView.setCurrentTextColor(Preferences.getInstance().getLyricColor());
            }
            if (eventBean.align) {
                int lyricAlign = Preferences.getInstance().getInt("lyric_align", 1);
                lyricView.setTextAlign(lyricAlign);
            }
            if (eventBean.style) {
                int lyricStyle = Preferences.getInstance().getInt("lyric_style", 0);
                lyricView.setTextTypeface(lyricStyle);
            }
            LyricScroller scroller = lyricHelper;
            if (eventBean.autoScroll) {
                scroller.autoScroll = Preferences.getInstance().getBoolean("lyric_auto_scroll", false);
                scroller.applyAutoScroll();
            }
        }
    }

    // Updates the Tempo Icon based on TempoPosition and PitchPosition
    public final void updateTempo(float tempoPosition, float pitchPosition, boolean isOn) {
        // The icon counts as selected when tempo is enabled and either position is off the neutral
        // 0.5. For example, tempo 0.5 and pitch 0.7 with isOn give a selected icon that still uses
        // the normal drawable, because only a tempo change swaps the image.
        if (tempoIcon != null) {
            tempoIcon.setSelected((isOn && (tempoPosition != 0.5f || pitchPosition != 0.5f)));
            speedText.setSelected((isOn && (tempoPosition != 0.5f || pitchPosition != 0.5f)));
            if (isOn) {
                if (tempoPosition != 0.5f) {
                    tempoIcon.setImageResource(R.drawable.vector_music_play_tempo_selected);
                    speedText.setVisibility(View.VISIBLE);
                    speedText.setSelected(true);
                    // Rounds down to steps of 0.05: position 0.63 gives 12.6, truncated to 12,
                    // then 0.6.
                    float valueNeedText = (int) (tempoPosition * 20) / 20f;
                    // At or above the neutral 0.5, the label is position * 2, so 0.6 shows "1.2"
                    // and 1.0 shows "2.0". Below 0.5, AppHelper.lerp is given 2 * position, so 0.25
                    // passes 0.5.
                    if (valueNeedText >= 0.5f) {
                        speedText.setText(valueNeedText * 2 + "");
                    } else {
                        speedText.setText(app.util3.AppHelper.lerp(0.5f, 1, 2 * valueNeedText) + "");
                    }
                } else {
                    tempoIcon.setImageResource(R.drawable.vector_music_play_tempo_normal);
                    AppUtils.setVisibleOrGone(speedText, true);
                    speedText.setSelected(false);
                }
            } else {
                tempoIcon.setImageResource(R.drawable.vector_music_play_tempo_normal);
                AppUtils.setVisibleOrGone(speedText, true);
                speedText.setSelected(false);
            }
        }

    }

    /**
     * Changes the page and keep-screen-on only when the index differs, but always resyncs the
     * visualizer icon and the lyric scroller's shown flag. The lyric scroller is shown only for
     * page 1.
     */
    public final void showFlipperPage(int flipperIndex) {
        if (contentFlipper.getDisplayedChild() != flipperIndex) {
            contentFlipper.setDisplayedChild(flipperIndex);
            if (Preferences.getInstance().getBoolean("play_screen_keep_on", false)) {
                app.util2.AppUtils.setKeepScreenOn(activity, true);
            } else {
                app.util2.AppUtils.setKeepScreenOn(activity, flipperIndex == 1);
            }
        }
        // Keeping the icon's selected state matched to page 2 lets the visualizer toggle in
        // onClick read the right state.
        visualizerIcon.setSelected(flipperIndex == 2);
        LyricScroller scroller = lyricHelper;
        scroller.shown = flipperIndex == 1;
        scroller.applyAutoScroll();
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek the player; setProgress calls from onProgressChanged(int) arrive
        // with fromUser false, so they don't feed back into a seek.
        if (fromUser) {
            PlayerManager.getInstance().seekTo(progress, false);
        }
    }

    @Override
    public final void onActiveChanged(boolean active) {
    }

    @Override
    public final void onThemeChanged(BaseThemeStyle theme) {
        DataHelper.getInstance().traverseWithHandler(rootView, new ThemeBinder(3, this));
    }

    @Override
    public final void onSleepStateChanged(int state, long remaining) {
        // States 0 and 1 show flipper child 1 with the remaining time, state 2 shows child 0 with
        // zero time, and any other state leaves both views as they are.
        switch (state) {
            case 0:
            case 1:
                sleepFlipper.setDisplayedChild(1);
                sleepText.setText(MusicUtil.formatTime(remaining, false));
                break;
            case 2:
                sleepFlipper.setDisplayedChild(0);
                sleepText.setText(MusicUtil.formatTime(0, false));
                break;
        }
    }

    @Override
    public final void onSpectrum(float[] fft, float[] waveform) {
        // Does nothing while the fragment isn't resumed. Otherwise it scans the active pager pages
        // for the one whose music equals the controller's current music, and returns if no page
        // matches.
        if (isResumed()) {
            AlbumPagerController adapter = pagerAdapter;
            Iterator<ItemList> it = adapter.adapter.activeItems.iterator();
            PlayPagerHolder holder;
            // Find the page showing the current music
            do {
                if (!it.hasNext()) {
                    return;
                }
                holder = (PlayPagerHolder) it.next();
            } while (!adapter.currentMusic.equals(holder.music));
            EffectView effectView = holder.effectView;
            if (effectView != null) {
                EffectDrawable drawable = effectView.effect;
                if (drawable != null && fft.length > 0) {
                    // Scale the spectrum to byte levels, overflowing values are clamped to the maximum
                    for (int i = 0; i < drawable.sampleCount && i < fft.length; i++) {
                        // A magnitude of 0.5 gives 63. A magnitude of 1.5 gives 190, which wraps
                        // to -66 as a byte and is then replaced by 127.
                        byte level = (byte) (int) (Math.abs(fft[i]) * 127.0F);
                        if (level < 0) {
                            level = 127;
                        }
                        drawable.levels[i] = level;
                    }
                    effectView.postInvalidate();
                }
            }
        }
    }

    @Override
    public final void onPlayingChanged(boolean playing) {
        playPauseButton.setSelected(playing);
        AlbumPagerController adapter = pagerAdapter;
        Iterator<ItemList> it = adapter.adapter.activeItems.iterator();
        while (it.hasNext()) {
            PlayPagerHolder holder = (PlayPagerHolder) it.next();
            if (adapter.currentMusic.equals(holder.music)) {
                holder.rotationalView.setRotateEnabled(adapter.autoRotateEnabled && playing);
            }
        }
        LyricScroller scroller = lyricHelper;
        scroller.playing = playing;
        scroller.applyAutoScroll();
    }

    @Override
    public final void onEvent(Object data) {
        // A MusicEvent for the current music refreshes the bar max and total time from artistId,
        // the same as onCurrentMusicChanged.
        if (data instanceof MusicEvent) {
            MusicEvent eventBean = (MusicEvent) data;
            Music originalMusic = eventBean.music;
            if (originalMusic.equals(currentMusic)) {
                // The long artistId is cast to int for the bar maximum.
                progressBar.setMax((int) originalMusic.artistId);
                totalTimeText.setText(MusicUtil.formatTime(originalMusic.artistId, false));
            }
        } else if (data instanceof LyricUpdateFlags) {
            applyLyricSettings((LyricUpdateFlags) data);
            Iterator<ItemList> it = pagerAdapter.adapter.activeItems.iterator();
            while (it.hasNext()) {
                PlayPagerHolder holder = (PlayPagerHolder) it.next();
                // Every active page gets the same lyric color from preferences, reread on each
                // pass.
                int textColor = Preferences.getInstance().getLyricColor();
                holder.lyricView.setCurrentTextColor(textColor);
            }
        } else if (data instanceof MusicRef) {
            Music music = ((MusicRef) data).music;
            // Applies only when the referenced music is the current one. The time offset comes
            // from bitrate and goes to each matching page's lyric view and to the main lyricView.
            if (AppUtils.objectEquals(currentMusic, music)) {
                Iterator<ItemList> it = pagerAdapter.adapter.activeItems.iterator();
                while (it.hasNext()) {
                    PlayPagerHolder holder = (PlayPagerHolder) it.next();
                    if (music.equals(holder.music)) {
                        holder.lyricView.setTimeOffset(music.bitrate);
                    }
                }
                lyricView.setTimeOffset(music.bitrate);
            }
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.music_play_back) {
            goBack();
        } else if (id == R.id.music_play_title) {
            Music music = currentMusic;
            if (MusicUtil.isMusicAvailable(music)) {
                com.bumptech.glide.AppFunctions.runOnBackground(new MusicInfoTask(this, music, 0));
            }
        } else if (id == R.id.music_play_artist) {
            Music music = currentMusic;
            if (MusicUtil.isMusicAvailable(music)) {
                com.bumptech.glide.AppFunctions.runOnBackground(new MusicInfoTask(this, music, 1));
            }
        } else if (id == R.id.music_play_visualizer_icon) {
            // Flips the selection first and then acts on the new state. For example, selecting
            // while page 1 shows stores 1 and shows page 2; deselecting then returns to page 1.
            // Selecting while page 2 already shows leaves lastFlipperIndex unchanged.
            view.setSelected(!view.isSelected());
            if (!view.isSelected()) {
                showFlipperPage(lastFlipperIndex);
            } else {
                int flipperIndex = contentFlipper.getDisplayedChild();
                if (flipperIndex != 2) {
                    lastFlipperIndex = flipperIndex;
                    showFlipperPage(2);
                }
            }
        } else if (id == R.id.music_play_list_icon) {
            if (MusicUtil.isUnsupported(currentMusic)) {
                AppUtils.showLongToast(activity, R.string.music_unsupported);
                return;
            }
            Context context = activity;
            int i = ActivityPlayQueue.NONE;
            context.startActivity(new Intent(context, ActivityPlayQueue.class));
        } else if (id == R.id.control_mode_random) {
            PlayerManager.getInstance().setPlayMode(com.bumptech.glide.AppFunctions.nextRandomMode());
        } else if (id == R.id.control_mode_loop) {
            PlayerManager.getInstance().setPlayMode(com.bumptech.glide.AppFunctions.nextLoopMode());
        } else if (id == R.id.control_play_pause) {
            PlayerManager.getInstance().togglePlayPause();
        } else if (id == R.id.music_play_sound_effect) {
            AndroidUtil.start(activity, ActivityEffectGroup.class);
        } else if (id == R.id.music_play_more) {
            if (MusicUtil.isUnsupported(currentMusic)) {
                AppUtils.showLongToast(activity, R.string.music_unsupported);
                return;
            }
            if (!MusicUtil.isMusicAvailable(currentMusic)) {
                AppUtils.showLongToast(activity, R.string.list_is_empty);
                return;
            }
            if (AppUtils.allowAction()) {
                // The dialog gets PlayerManager's current music under the key "music", not the
                // currentMusic field.
                Music music = PlayerManager.getInstance().getCurrentMusic();
                MusicMoreDialog dialog = new MusicMoreDialog();
                Bundle args = new Bundle();
                args.putParcelable("music", music);
                dialog.setArguments(args);
                dialog.show(activity.getSupportFragmentManager(), null);
            }
        } else if (id == R.id.music_play_lrc_search) {
            // Acts only while the lyric page (child 1) is displayed; with currentMusic id -1 it
            // shows a toast instead of the search dialog.
            if (contentFlipper.getDisplayedChild() == 1) {
                if (currentMusic.id == -1) {
                    AppUtils.showLongToast(activity, R.string.no_music_enqueue);
                } else if (AppUtils.allowAction()) {
                    LyricSearchDialog lyricSearchDialog = LyricSearchDialog.newInstance(currentMusic);
                    lyricSearchDialog.show(activity.getSupportFragmentManager(), null);
                }
            }
        } else if (id == R.id.music_play_lrc_text) {
            // Lyric settings
            if (contentFlipper.getDisplayedChild() == 1 && AppUtils.allowAction()) {
                FragmentActivity fragmentActivity = (BaseActivity) activity;
                // The scroller's timestampError flag is passed to the settings dialog under the
                // key "TimestampError".
                boolean timestampError = lyricHelper.timestampError;
                LyricSettingsDialog dialog = new LyricSettingsDialog();
                Bundle args = new Bundle();
                args.putBoolean("TimestampError", timestampError);
                dialog.setArguments(args);
                dialog.show(fragmentActivity.getSupportFragmentManager(), "DialogLyricSetting");
            }
        } else if (id == R.id.music_play_tempo) {
            // Tempo speed
            if (AppUtils.allowAction()) {
                SpeedSelectDialog dialog = new SpeedSelectDialog();
                dialog.show(activity.getSupportFragmentManager(), null);
            }
        } else if (id == R.id.music_play_equalizer) {
            AndroidUtil.start(activity, ActivityEqualizer.class);
        } else if (id == R.id.music_play_favorite) {
            // The scale animation plays only when toggleFavorite returns true.
            if (PlayerManager.getInstance().toggleFavorite(currentMusic)) {
                AppDialogHelper.getInstance().applyScaleAnimation(view);
            }
        } else if (id == R.id.item_play_pager || id == R.id.effectView || id == R.id.music_play_pager_item_image || id == R.id.music_play_pager_item_lrc) {
            // Taps on a pager item, its effect view, image or lyric open the lyric page.
            showFlipperPage(1);
        } else if (id == R.id.lyric_flipper || id == R.id.music_play_lrc) {
            // Taps on the lyric flipper or the lyric view return to page 0.
            showFlipperPage(0);
        } else if (id == R.id.lyric_error_icon || id == R.id.lyric_error_text) {
            // With an empty queue there is nothing to search lyrics for, so a toast is shown
            // instead.
            if (PlayerManager.getInstance().getQueueSize() == 0) {
                AppUtils.showLongToast(activity, R.string.list_is_empty);
                return;
            }
            if (AppUtils.allowAction()) {
                LyricSearchDialog lyricSearchDialog = LyricSearchDialog.newInstance(currentMusic);
                lyricSearchDialog.show(((BaseActivity) activity).getSupportFragmentManager(), null);
            }

        } else if (id == R.id.music_play_sleep_flipper) {
            if (AppUtils.allowAction()) {
                AndroidUtil.start(activity, ActivitySleep.class);
            }
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        SleepTimer.getInstance().listeners.remove(this);
        app.event.EventBus.getDefault().unregister(this);
        ArrayList tempoListeners = TempoPresets.listeners;
        synchronized (tempoListeners) {
            tempoListeners.remove(this);
        }
        VisualizerController.listeners.remove(this);
        VisualizerController.start();
    }

    // Sound effect update
    @app.event.Subscribe
    public void onEffectGroupChanged(EffectGroupChangedEvent eventBean) {

        // Only events with bit 1 set refresh the sound effect icon; other flag bits are ignored
        // here.
        if ((eventBean.changeFlags & 1) != 0) {
            soundEffectIcon.setSelected(EqualizerManager.getInstance().isCustomEffect());
        }
    }

    @Override
    public final void onPause() {
        // Paired with onResume so the lyric scroller is active only while the fragment is resumed.
        super.onPause();
        lyricHelper.setActive(false);
    }

    // Resume
    @Override
    public final void onResume() {
        // The effect index is -1 while effects are disabled, otherwise the stored type (default
        // 2). Pages are redrawn only when that index differs from the controller's, and then each
        // active page gets rotation effect mode on whenever its index isn't -1.
        super.onResume();
        AlbumPagerController adapter = pagerAdapter;
        if (adapter != null) {
            // Get effectType/custom
            int effectType = -1;
            if (Preferences.getInstance().getBoolean("preference_effect_enable", false)) {
                effectType = Preferences.getInstance().getInt("preference_effect_type", 2);
            }
            if (effectType != adapter.effectIndex) {
                adapter.effectIndex = effectType;
                Iterator<ItemList> it = adapter.adapter.activeItems.iterator();
                while (it.hasNext()) {
                    PlayPagerHolder holder = (PlayPagerHolder) it.next();
                    AlbumPagerController holder_adapter = holder.pager;
                    holder.rotationalView.setEffectMode(holder_adapter.effectIndex != -1);
                    holder.effectView.setEffectDrawable(holder_adapter.effectIndex);
                }
            }
        }
        // Pulls the player's current position so the time text, lyrics and pages catch up with
        // what played while paused.
        onProgressChanged(PlayerManager.getInstance().player.getProgress());
        lyricHelper.setActive(true);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("ViewFlipperIndex", contentFlipper.getDisplayedChild());
        bundle.putInt("LyricFlipperIndex", lyricFlipper.getDisplayedChild());
        bundle.putInt("ViewFlipperLastIndex", lastFlipperIndex);
    }

    // Update the play mode icons
    @Override
    public final void onListChanged() {
        // The queue's target is cast to DiffCounter. The random button counts as selected when its
        // start is 0, and both icons are chosen from the same object.
        DiffCounter playMode = (DiffCounter) PlayerManager.getInstance().playQueue.target;
        randomButton.setImageResource(com.bumptech.glide.AppFunctions.getRandomModeIcon(playMode));
        randomButton.setSelected(playMode.start == 0);
        loopButton.setImageResource(com.bumptech.glide.AppFunctions.getLoopModeIcon(playMode));
    }

    // Progress
    @Override
    public final void onProgressChanged(int progress) {
        // The bar and time text update only for a real track (non-null, id not -1), and the bar is
        // skipped while pressed so an ongoing drag isn't overwritten. The lyric view and every
        // pager page are always moved to the new position.
        Music music = currentMusic;
        if (music != null && music.id != -1) {
            if (!progressBar.isPressed()) {
                progressBar.setProgress(progress);
            }
            currentTimeText.setText(MusicUtil.formatTime(progress, false));
        }
        lyricView.setCurrentTime(progress);
        pagerAdapter.seekAllTo(progress);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Acts only for this screen's own bar, posting the follow-up runnable to the bar's message
        // queue instead of running it inline.
        if (progressBar == seekBar) {
            seekBar.post(new ActionRunnable(seekBar, 12));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    // Music Changed callback
    @Override
    public final void onCurrentMusicChanged(Music music) {
        // The lyric flipper goes back to child 0 unless both the music and its file name match the
        // previous ones. A different music also resets the progress to 0 and reapplies the lyric
        // time offset from bitrate. The same music with a new file name only resets the flipper.
        boolean showLyricView = music.equals(currentMusic);
        if (!(showLyricView && AppUtils.objectEquals(music.fileName, lastMusicPath))) {
            // Jump back to the first lyric page
            lyricFlipper.setDisplayedChild(0);
        }
        this.currentMusic = music;
        this.lastMusicPath = music.fileName;
        titleText.setText(music.title);
        artistText.setText(music.artist);
        totalTimeText.setText(MusicUtil.formatTime(music.artistId, false));
        if (!showLyricView) {
            lyricView.setTimeOffset(music.bitrate); // Offset
            progressBar.setProgress(0);
            currentTimeText.setText(MusicUtil.formatTime(0, false));
        }
        // Length and seekability are refreshed on every call, even for the same music; an id of -1
        // disables dragging.
        progressBar.setMax((int) music.artistId);
        progressBar.setEnabled(music.id != -1);
        // Posts a lyric request for the new music; the LyricFailPolicy targets the main lyricView
        // and carries frameHelper in its d field.
        LyricRequest musicEvent = new LyricRequest(music);
        LyricFailPolicy senderListener = new LyricFailPolicy(lyricView, music, 0);
        senderListener.d = frameHelper;
        com.bumptech.glide.AppFunctions.postMusicEvent(musicEvent, senderListener);
        // Favorite
        favoriteButton.setSelected(music.isPlaying());
        runOrQueue(new ActionTask(this));
    }
}
