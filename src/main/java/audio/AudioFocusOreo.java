/*
 * Requests audio focus with an AudioFocusRequest for music playback, built on first use and kept
 * until abandonFocus releases it.
 */
package audio;

import android.app.Application;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import androidx.appcompat.app.PlatformCalls;

import app.player3.AudioFocusManager;

public final class AudioFocusOreo extends AudioFocusController {
    public AudioFocusRequest focusRequest;

    public AudioFocusOreo(Application application, AudioFocusManager listener) {
        super(application, listener);
    }

    @Override
    public final int requestFocus() {
        // The request is reused across calls, so the instance abandoned later is the same one that
        // was granted.
        if (focusRequest == null) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();
            // Accepting delayed gain lets the system answer with a delayed result and grant focus
            // later through the listener.
            focusRequest = AudioCompat.acceptDelayedFocusGain(PlatformCalls.newFocusRequestBuilder().setAudioAttributes(attributes))
                    .setOnAudioFocusChangeListener(listener)
                    .build();
        }
        return audioManager.requestAudioFocus(focusRequest);
    }

    @Override
    public final void abandonFocus() {
        if (focusRequest != null) {
            PlatformCalls.abandonAudioFocusRequest(audioManager, focusRequest);
            // Dropping the request makes the next requestFocus build a new one and makes a second
            // abandonFocus do nothing.
            focusRequest = null;
        }
    }
}
