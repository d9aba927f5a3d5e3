/*
 * Full-screen lyric page shown inside MusicPlayActivity that keeps a LyricView in step with the
 * player. initViews binds the title, artist and lyric views, creates a LyricScroller marked as
 * shown, then applies the lyric preferences named by a flags object. A track change sets the time
 * offset and labels and starts an asynchronous lyric request. Position, play state and
 * pause/resume feed the view and scroller. Events re-read lyric preferences, or refresh the offset
 * when they refer to the bound track.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.dialog4.BaseMusicFragment;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;

import event.LyricUpdateFlags;
import app.util2.Preferences;
import listener.ViewClickAction;
import lyric.LyricRequest;
import lyric.LyricFailPolicy;
import lyric.LyricScroller;
import lyric.MusicRef;
import app.player3.PlayerManager;
import sound.effect.equalizer.musicplayer.R;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.util.AppUtils;
import app.task.ThemeAttrApplier;

public class FullLyricFragment extends BaseMusicFragment {

    public TextView titleView;
    public TextView artistView;
    public LyricView lyricView;
    public LyricScroller lyricController;
    public Music currentMusic;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_play_full_lyric;
    }

    @Override
    public final void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        rootView.findViewById(R.id.full_lyric_back).setOnClickListener(new ViewClickAction(this, 23));

        titleView = rootView.findViewById(R.id.full_lyric_title);
        artistView = rootView.findViewById(R.id.full_lyric_artist);

        lyricView = rootView.findViewById(R.id.full_lyric_view);
        lyricView.setOnClickListener(new LyricSwitchTask(this, 1));

        lyricController = new LyricScroller((BaseActivity) activity, lyricView);
        // shown is set before the first applyAutoScroll, so that call already sees the page as
        // shown.
        lyricController.shown = true;
        lyricController.applyAutoScroll();
        onPlayingChanged(PlayerManager.getInstance().isPlaying());
        applyLyricSettings(new LyricUpdateFlags(true, true, false, true, true));
    }

    @Override
    public final void onEvent(Object event) {
        if (event instanceof LyricUpdateFlags) {
            applyLyricSettings((LyricUpdateFlags) event);
        } else if (event instanceof MusicRef) {
            Music music = ((MusicRef) event).music;
            // Offset events for any other track are ignored. The track's bitrate field is used as
            // the lyric time offset, as in onCurrentMusicChanged.
            if (AppUtils.objectEquals(currentMusic, music)) {
                lyricView.setTimeOffset(music.bitrate);
            }
        }
    }

    /**
     * Goes back from the full-screen lyric to the player's page.
     */
    public final void close() {
        // The cast requires the host to be MusicPlayActivity. With no pageSwitcher the call does
        // nothing; otherwise child 0 is shown.
        MusicPlayActivity host = (MusicPlayActivity) activity;
        if (host.pageSwitcher != null) {
            host.pageSwitcher.setDisplayedChild(0);
        }
    }

    /**
     * Each flag re-reads only its own preference. Defaults are text size 16, align 1, style 0 and
     * auto scroll off. The null checks let this run safely before initViews has created the view
     * or scroller.
     */
    public final void applyLyricSettings(LyricUpdateFlags flags) {
        if (lyricView != null) {
            if (flags.textSize) {
                lyricView.setTextSize(Preferences.getInstance().getInt("preference_lyric_text_size", 16));
            }
            if (flags.textColor) {
                lyricView.setCurrentTextColor(Preferences.getInstance().getLyricColor());
            }
            if (flags.align) {
                int align = Preferences.getInstance().getInt("lyric_align", 1);
                lyricView.setTextAlign(align);
            }
            if (flags.style) {
                int style = Preferences.getInstance().getInt("lyric_style", 0);
                lyricView.setTextTypeface(style);
            }
        }
        if (lyricController != null && flags.autoScroll) {
            lyricController.autoScroll = Preferences.getInstance().getBoolean("lyric_auto_scroll", false);
            // Changing autoScroll alone has no effect until applyAutoScroll is called, the same
            // pattern onPlayingChanged uses for playing.
            lyricController.applyAutoScroll();
        }
    }

    @Override
    public final void onThemeChanged(BaseThemeStyle theme) {
        DataHelper.getInstance().traverseWithHandler(rootView, new ThemeAttrApplier(3));
    }

    @Override
    public final void onPlayingChanged(boolean isPlaying) {
        lyricController.playing = isPlaying;
        lyricController.applyAutoScroll();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The scroller is deactivated while paused. onResume reactivates it and immediately pushes
        // the player's current position to the view.
        lyricController.setActive(false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        lyricController.setActive(true);
        onProgressChanged(PlayerManager.getInstance().player.getProgress());
    }

    @Override
    public final void onProgressChanged(int progress) {
        lyricView.setCurrentTime(progress);
    }

    @Override
    public final void onCurrentMusicChanged(Music music) {
        // Set first so onEvent can match offset updates to this track.
        this.currentMusic = music;
        lyricView.setTimeOffset(music.bitrate);
        titleView.setText(music.title);
        artistView.setText(music.artist);
        // Each track change starts a fresh request for that track. The fail callback is tied to
        // both the lyric view and the track, with d cleared before posting.
        LyricRequest loader = new LyricRequest(music);
        androidx.appcompat.app.HostCallback callback = new LyricFailPolicy(lyricView, music, 0);
        callback.d = null;
        com.bumptech.glide.AppFunctions.postMusicEvent(loader, callback);
    }

}
