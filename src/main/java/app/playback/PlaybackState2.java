/*
 * Holds the playback state that the controller and its commands share: the current item, a
 * play-state integer, a pending command, two ratios with a common scale, a speed and display
 * configuration. Every accessor locks the instance, and the controller takes the same monitor when
 * it writes fields directly.
 */
package app.playback;

import androidx.constraintlayout.widget.StatusValue;

import com.prisario.mediaplayer.entity.MediaItem;

public final class PlaybackState2 {
    public int pendingCommand;
    public MediaItem currentItem;
    public int playState;
    public float scale;
    public float primaryRatio;
    public StatusValue displayConfig;
    public float speed;
    public float secondaryRatio;
    public TrieNode params;

    public PlaybackState2() {
    }


    /**
     * Multiplies primaryRatio by scale under one lock, so both are read together; for example, 0.5
     * and 2.0 give 1.0.
     */
    public final synchronized float getScaledPrimary() {
        return this.primaryRatio * this.scale;
    }


    public final synchronized StatusValue getDisplayConfig() {
        return this.displayConfig;
    }

    public final synchronized float getScaledSecondary() {
        return this.secondaryRatio * this.scale;
    }

    public final synchronized void setPlayState(int playState) {
        this.playState = playState;
    }

    public final synchronized MediaItem getCurrentItem() {
        return this.currentItem;
    }

    public final synchronized int getPlayState() {
        return this.playState;
    }

    public final synchronized void setPendingCommand(int pendingCommand) {

        this.pendingCommand = pendingCommand;
    }



}
