/*
 * Loads the fade and gapless settings from preferences. It drives volume changes through two
 * VolumeFadeTask runnables posted on the supplied Handler. fade(true) starts a one-second ramp
 * from full volume down to silence. fade(false) cancels any ramp, restores full volume, and
 * unpauses. player and volume are assigned from outside and must be non-null before fade is called
 * or a task runs.
 */
package app.fade;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.AccelerateInterpolator;

import app.playback2.MusicPlayer;
import app.playback2.PlayerController;
import app.util2.Preferences;

public final class VolumeFader {
    public final Handler handler;
    public MusicPlayer player;
    public PlayerController volume;
    public boolean ready;
    public boolean paused;
    public boolean fading;

    public boolean volumeFadeEnabled;
    public boolean gaplessEnabled;
    public boolean fadeEnabled;
    public int fadeDuration;

    public final AccelerateInterpolator interpolator;

    /**
     * gaplessTask uses mode 0, which polls the player's crossfade. fadeTask uses mode 1, which
     * steps the volume ramp.
     */
    public final VolumeFadeTask gaplessTask = new VolumeFadeTask(this, 0);
    public final VolumeFadeTask fadeTask = new VolumeFadeTask(this, 1);
    /**
     * 0 means idle, and 2 means the fade-out started by fade(true) is in progress.
     */
    public int fadeState;
    public float startVolume;
    public float targetVolume;
    public long startTime;

    public VolumeFader(Handler handler) {
        this.handler = handler;
        interpolator = new AccelerateInterpolator();
        volumeFadeEnabled = Preferences.getInstance().getBoolean("preference_volume_fade", false);
        gaplessEnabled = Preferences.getInstance().getBoolean("gapless_play", false);
        fadeEnabled = Preferences.getInstance().getBoolean("fade_enable", false);
        // gaplessTask passes this value, default 6000, to the player's updateCrossfade.
        fadeDuration = Preferences.getInstance().getInt("fade_duration", 6000);
    }

    public final void fade(boolean soft) {
        // With volume fading off, both soft and hard calls just unpause with no ramp.
        if (!volumeFadeEnabled) {
            volume.setPaused(false);
            return;
        }
        if (!soft) {
            // A nonzero state means a ramp is queued. It is cancelled and the volume is snapped
            // back to full.
            if (fadeState != 0) {
                fadeState = 0;
                handler.removeCallbacks(fadeTask);
                volume.setVolume(1.0f);
            }
            // soft is false on this path, so this always unpauses.
            volume.setPaused(soft);
            return;
        }
        // A repeated soft call during a fade-out does not restart the ramp.
        if (fadeState == 2) {
            return;
        }
        // Any queued step is removed first, so only one chain of steps runs.
        handler.removeCallbacks(fadeTask);
        fadeState = 2;
        startVolume = 1.0f;
        targetVolume = 0.0f;
        startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(fadeTask, 100L);
    }


    /**
     * The preference is written only when the new value differs from the stored one. Enabling fade
     * turns gapless off. The recursion stops because the nested call passes false, for example
     * setFadeEnabled(true) then setGaplessEnabled(false) and nothing further.
     */
    public final void setFadeEnabled(boolean newFadeEnable) {
        fadeEnabled = newFadeEnable;
        if (newFadeEnable != Preferences.getInstance().getBoolean("fade_enable", false)) {
            Preferences.getInstance().putBoolean2("fade_enable", fadeEnabled);
        }
        if (fadeEnabled) {
            setGaplessEnabled(false);
        }
    }

    /**
     * This mirrors setFadeEnabled: enabling gapless turns fade off through a call that passes
     * false, so the two flags are never both left on.
     */
    public final void setGaplessEnabled(boolean gaplessEnable) {
        gaplessEnabled = gaplessEnable;
        if (gaplessEnable != Preferences.getInstance().getBoolean("gapless_play", false)) {
            Preferences.getInstance().putBoolean2("gapless_play", gaplessEnabled);
        }
        if (gaplessEnabled) {
            setFadeEnabled(false);
        }
    }
}
