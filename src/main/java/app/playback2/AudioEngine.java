/*
 * Holds one playback engine's state: the BASS channel handle, duration, current music and three
 * MusicPlayer slots (next, current, fading). The constructor builds two BASS sync callbacks, each
 * given this engine so it can read the player slots when BASS fires. setRepeatMode reports a
 * repeat-driven completion through the next player's listener, and setVolume writes straight to
 * the channel's BASS volume attribute.
 */
package app.playback2;

import app.util.Logger;

import com.prisario.music.entity.Music;
import com.un4seen.bass.BASS;

public final class AudioEngine {
    
    public final EndSyncListener endSyncListener;
    public final NextSyncListener nextSyncListener;
    
    /**
     * Static, so one flag is shared by every engine instance.
     */
    public static boolean initialized = false;
    
    public int duration;
    public Music currentMusic;
    public int channel;
    
    public MusicPlayer nextPlayer;
    public MusicPlayer currentPlayer;
    public MusicPlayer fadingPlayer;
    
    public AudioEngine() {
        this.endSyncListener = new EndSyncListener(this);
        this.nextSyncListener = new NextSyncListener(this);
    }
    
    /**
     * Mode 0, or a null next player, does nothing; otherwise mode 1 gives code 3, mode 2 gives
     * code 2 and any other value gives 4, so mode 5 reports 4.
     */
    public final void setRepeatMode(int repeatMode) {
        if (repeatMode != 0) {
            MusicPlayer player = nextPlayer;
            if (player != null) {
                player.releaseNext();
                boolean debug = Logger.inCompany;
                
                int complete;
                if (repeatMode == 1) {
                    complete = 3;
                } else if (repeatMode == 2) {
                    complete = 2;
                } else {
                    complete = 4;
                }
                
                player.listener.notifyComplete(complete, player.currentMusic);
            }
        }
    }
    
    public final void setVolume(float volume) {
        int channel = this.channel;
        // A channel of 0 means no stream is open, so the call to BASS is skipped.
        if (channel != 0) {
            BASS.BASS_ChannelSetAttribute(channel, BASS.BASS_ATTRIB_VOL, volume);
        }
    }
}
