/*
 * Base for audio focus requesters that shares the AudioManager and focus listener with its
 * subclasses. At construction it picks how calls are detected: by audio mode changes on Android 12
 * (S) and later, and by telephony call state below that. Subclasses supply requestFocus and
 * abandonFocus.
 */
package audio;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import app.player3.AudioFocusManager;

/**
 * Audio focus controller base class.
 * Delegates phone call monitoring to a {@link FocusStrategy}.
 */
public abstract class AudioFocusController {
    public final AudioManager audioManager;
    public final AudioFocusManager listener;
    public boolean pending;
    public boolean paused;
    public long timestamp;
    public final FocusStrategy strategy;

    public AudioFocusController(Application application, AudioFocusManager listener) {
        audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            strategy = new ModeFocusStrategy(audioManager, listener);
        } else {
            strategy = new PhoneCallFocusStrategy(application, listener);
        }
    }

    public abstract void abandonFocus();

    public abstract int requestFocus();

    /**
     * Resets the pending flag; it has no effect when the flag is already false.
     */
    public final void clearPending() {
        if (pending) {
            pending = false;
        }
    }
}
