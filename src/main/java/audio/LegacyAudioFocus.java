/*
 * Requests permanent focus on the music stream through the AudioManager calls that take a listener
 * and stream type.
 */
package audio;

import android.app.Application;
import android.media.AudioManager;

import app.player3.AudioFocusManager;

public final class LegacyAudioFocus extends AudioFocusController {
    public LegacyAudioFocus(Application application, AudioFocusManager listener) {
        super(application, listener);
    }

    @Override
    public final int requestFocus() {
        return audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public final void abandonFocus() {
        // The listener serves as the key, so this releases the focus requested with that same
        // listener.
        audioManager.abandonAudioFocus(listener);
    }
}
