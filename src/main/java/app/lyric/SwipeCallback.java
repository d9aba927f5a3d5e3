package app.lyric;

import android.view.View;

import app.audio.FastForwardListener;
import app.list.decor.FullSpanChecker;
import app.lyric.overlay.LyricFloatView;
import app.lyric.overlay.LyricOverlay;
import app.lyric.overlay.LyricStyle;
import app.permission.OnResultCallback;
import app.player3.MusicUtil;
import app.player3.PlayerManager;
import app.player3.MusicChangeListener;
import app.rennovio.RennoVioManager;

import com.prisario.music.entity.Music;
import com.prisario.music.view.OnPreferenceChangedListener;
import com.prisario.music.view.PreferenceItemView;

/**
 * The project's one-int callbacks, merged by the build and chosen by {@code kind} (0 the status-bar
 * lyric switch, 1 a pending playback-settings result, 2 and 7 the set and playlist rows' drag
 * checks, 3 to 6 the player's hold-to-seek buttons, 8 a renamed music's refresh).
 */
public final class SwipeCallback implements FastForwardListener, FullSpanChecker, MusicChangeListener, OnPreferenceChangedListener,
        OnResultCallback {
    public final int kind;

    public SwipeCallback(int kind) {
        this.kind = kind;
    }

    /** 3 and 6 step back, 4 and 5 forward, by the seek step (previous and next held, or the seek buttons). */
    @Override
    public final void onFastForward(View view) {
        switch (this.kind) {
            case 3:
            case 6:
                PlayerManager.getInstance().seekBy(-MusicUtil.getSeekStep());
                return;
            case 4:
            case 5:
                PlayerManager.getInstance().seekBy(MusicUtil.getSeekStep());
                return;
            default:
                throw new IllegalStateException("No task " + this.kind);
        }
    }

    /** 2: every song of a playlist moves; 7: every playlist row but the header at 0. */
    @Override
    public final boolean isFullSpan(int position) {
        switch (this.kind) {
            case 2:
                return true;
            case 7:
                return position > 0;
            default:
                throw new IllegalStateException("No task " + this.kind);
        }
    }

    @Override
    public final void onMusicChanged(Music oldMusic, Music newMusic) {
        switch (this.kind) {
            case 8:
                // A queued copy of the renamed music takes the new name.
                oldMusic.fileName = newMusic.fileName;
                oldMusic.bitrate = newMusic.bitrate;
                return;
            default:
                throw new IllegalStateException("No task " + this.kind);
        }
    }

    /** 0: the status-bar lyric's clickable switch, applied to the shown lyric at once. */
    @Override
    public final void onPreferenceChanged(PreferenceItemView view, boolean checked) {
        switch (this.kind) {
            case 0:
                LyricOverlay overlay = LyricOverlay.getInstance();
                ((LyricStyle) overlay.style).clickable = checked;
                ((LyricFloatView) overlay.floatView).updateLayoutParams();
                return;
            default:
                throw new IllegalStateException("No task " + this.kind);
        }
    }

    /** 1: the overlay permission came back from the playback settings; desktop lyrics show once granted. */
    @Override
    public final void onResult(boolean ok) {
        switch (this.kind) {
            case 1:
                if (ok) {
                    RennoVioManager.getInstance().setShowLyrics(true);
                }
                return;
            default:
                throw new IllegalStateException("No task " + this.kind);
        }
    }
}
