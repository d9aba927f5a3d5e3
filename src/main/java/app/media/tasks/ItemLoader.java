/*
 * A single instance, built lazily from the application context, owns the AudioManager handle.
 * Focus changes drive PlaybackManager. The pausedByFocusLoss flag links a transient loss to the
 * next gain, so a gain restarts only playback that such a loss stopped. The constructor reads the
 * application from ActivityTracker, so the first getInstance call needs that application to be
 * available.
 */
package app.media.tasks;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;

import com.prisario.mediaplayer.service.MediaButtonReceiver;

import app.util.ActivityTracker;

/**
 * The video player's side of the audio system: its audio focus, its media-button receiver and the
 * music-stream volume that the video volume controls change. Losing focus pauses the video; a
 * transient loss resumes it when focus comes back.
 */
public final class ItemLoader implements AudioManager.OnAudioFocusChangeListener {
    private static ItemLoader instance;

    public final AudioManager audioManager;
    public final ComponentName mediaButtonReceiver;
    public boolean mediaButtonRegistered;
    public boolean hasAudioFocus;
    public boolean pausedByFocusLoss;
    public boolean enabled;
    public boolean suspended;
    public int savedVolume;

    private ItemLoader() {
        Context context = ActivityTracker.getInstance().getApplication();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mediaButtonReceiver = new ComponentName(context, MediaButtonReceiver.class);
    }

    public static synchronized ItemLoader getInstance() {
        if (instance == null) {
            instance = new ItemLoader();
        }
        return instance;
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int volume) {
        // Flag 0 sets the level without showing the system volume panel or playing a sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        PlaybackManager manager = PlaybackManager.getInstance();
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            hasAudioFocus = true;
            // A gain with no focus-loss pause pending leaves the player as it is.
            if (pausedByFocusLoss) {
                pausedByFocusLoss = false;
                manager.playCurrent();
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            hasAudioFocus = false;
            // Clearing the flag on a permanent loss means a later gain will not restart playback.
            pausedByFocusLoss = false;
            if (manager.player.isPlaying()) {
                manager.stopPlayback();
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            // A duck request is handled like a transient loss. Playback stops instead of getting
            // quieter, and it resumes on the next gain.
            if (manager.player.isPlaying()) {
                pausedByFocusLoss = true;
                manager.stopPlayback();
            }
        }
    }
}
