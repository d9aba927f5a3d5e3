/*
 * Drives preview playback of a clip in the audio editor through one MediaPlayer that may be null.
 * The position field is the point playback rewinds to, and duration is the point where it stops. A
 * type 0 ServiceMessageHandler polls the player and pauses at duration, and onCompletion also
 * rewinds to position. Any player exception releases the player and reports a stopped state to the
 * editor.
 */
package app.audio;

import android.media.MediaPlayer;

import app.util.Logger;

import com.prisario.music.activity.ActivityAudioEditor;

public final class AudioPlayerController implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public ActivityAudioEditor activity;
    public MediaPlayer player;
    public ServiceMessageHandler handler;
    public int position;
    public int duration;

    /**
     * Can be called repeatedly: it nulls the player even when it was already gone, and it tells
     * the editor playback stopped each time.
     */
    public final void release() {
        if (hasPlayer()) {
            player.release();
        }
        player = null;
        if (this.activity != null) {
            activity.updatePlayState(false);
        }
    }

    public final boolean isPlaying() {
        try {
            return hasPlayer() && player.isPlaying();
        } catch (Exception ex) {
            ex.printStackTrace();
            release();
            return false;
        }
    }

    public final boolean hasPlayer() {
        return player != null;
    }

    public final void pause() {
        try {
            // Stops the progress polling loop before pausing, so no tick reads a paused player.
            handler.removeMessages(0);
            if (isPlaying()) {
                player.pause();
                if (activity != null) {
                    activity.updatePlayState(false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            release();
        }
    }

    public final void seekTo(int i) {
        try {
            if (hasPlayer()) {
                player.seekTo(i);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            release();
        }
    }

    public final void setPosition(int i) {
        // When the value is unchanged, the seek and the waveform redraw are skipped.
        if (this.position != i) {
            this.position = i;
            seekTo(i);
            if (activity != null) {
                activity.waveView.setProgress(i);
            }
        }
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        pause();
        seekTo(position);
        if (this.activity != null) {
            this.activity.updatePlayState(false);
        }
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        boolean inCompany = Logger.inCompany;
        release();
        return true;
    }
}
