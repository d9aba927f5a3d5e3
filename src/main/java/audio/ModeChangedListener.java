/*
 * Turns audio mode changes into the in-call flag of a ModeFocusStrategy.
 */
package audio;

import android.media.AudioManager;

public final class ModeChangedListener implements AudioManager.OnModeChangedListener {
    public final ModeFocusStrategy manager;

    public ModeChangedListener(ModeFocusStrategy manager) {
        this.manager = manager;
    }

    @Override
    public final void onModeChanged(int mode) {
        // In-call, communication and ringtone modes count as a call; any other mode, such as
        // normal, clears the flag.
        manager.onStateChanged(mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION || mode == AudioManager.MODE_RINGTONE);
    }
}
