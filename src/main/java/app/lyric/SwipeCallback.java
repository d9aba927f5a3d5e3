package app.lyric;

import android.view.View;

import app.audio.FastForwardListener;
import app.list.decor.FullSpanChecker;
import app.player3.MusicChangeListener;

import com.prisario.music.entity.Music;

/**
 * The project's one-int callbacks, merged by the build and chosen by {@code kind} (0 the status-bar
 * lyric switch, 1 a pending playback-settings result, 2 and 7 the set and playlist rows' drag
 * checks, 3 to 6 the player's hold-to-seek buttons, 8 a renamed music's refresh). Each kind's work
 * joins here with its owner's file, and the interfaces with their owners.
 */
public final class SwipeCallback implements FastForwardListener, FullSpanChecker, MusicChangeListener {
    public final int kind;

    public SwipeCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onFastForward(View view) {
        switch (this.kind) {
            default:
                throw new IllegalStateException("No task " + this.kind);
        }
    }

    @Override
    public final boolean isFullSpan(int position) {
        switch (this.kind) {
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
}
