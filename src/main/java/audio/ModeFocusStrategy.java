/*
 * Detects calls from the audio mode: the flag is seeded from the mode at construction, then
 * follows mode changes reported to a ModeChangedListener.
 */
package audio;

import android.media.AudioManager;

import app.player3.AudioFocusManager;

import executor.TaskExecutor;

public final class ModeFocusStrategy extends FocusStrategy {

    public final AudioManager audioManager;
    public final ModeChangedListener modeListener;

    public ModeFocusStrategy(AudioManager audioManager, AudioFocusManager listener) {
        // Seeding here means a call already in progress is known before startListening runs.
        super(listener, isInCallMode(audioManager.getMode()));
        modeListener = new ModeChangedListener(this);
        this.audioManager = audioManager;
    }

    private static boolean isInCallMode(int mode) {
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION || mode == AudioManager.MODE_RINGTONE;
    }

    @Override
    public final void startListening() {
        // Every start registers with a new TaskExecutor, on which the mode callbacks run.
        audioManager.addOnModeChangedListener(new TaskExecutor(1), modeListener);
    }

    @Override
    public final void stopListening() {
        // Removal must use the same listener instance that was added.
        audioManager.removeOnModeChangedListener(modeListener);
    }
}
