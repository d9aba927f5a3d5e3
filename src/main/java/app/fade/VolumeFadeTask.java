/*
 * A Runnable that a VolumeFader posts on its own handler, in one of two modes. Mode 0 polls the
 * player's crossfade every 100 ms. Any other mode steps a one-second volume ramp from the fader's
 * startVolume to its targetVolume. It reads and writes the fader's public fields directly, and the
 * fader sets those fields before posting.
 */
package app.fade;

import android.os.SystemClock;

import app.util.Logger;
import app.util3.AppHelper;

public final class VolumeFadeTask implements Runnable {
    public final int mode;
    public final VolumeFader owner;

    public VolumeFadeTask(VolumeFader owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        VolumeFader host = this.owner;
        switch (mode) {
            case 0:
                try {
                    if (host.player.updateCrossfade(host.fadeDuration)) {
                        // Polling stops when updateCrossfade returns false or throws.
                        host.handler.postDelayed(this, 100L);
                    }
                } catch (Exception ex) {
                    // The exception is swallowed and no repost happens.
                    boolean inCompany = Logger.inCompany;
                }
                break;
            default:
                // A fadeState of 0 means no ramp is active, so a step that was left queued does
                // nothing.
                if (host.fadeState != 0) {
                    // Elapsed time is clamped at zero so the ramp fraction never goes negative.
                    long elapsed = Math.max(0L, SystemClock.elapsedRealtime() - host.startTime);
                    // Once a full second has passed, the target is set exactly rather than
                    // interpolated. A state-2 ramp also clears the controller's paused flag before
                    // the state returns to 0.
                    if (elapsed >= 1000) {
                        host.volume.setVolume(host.targetVolume);
                        if (host.fadeState == 2) {
                            host.volume.setPaused(false);
                        }
                        host.fadeState = 0;
                        break;
                    }

                    // The linear fraction is eased before lerp. For example, at 500 ms the
                    // fraction 0.5 becomes 0.25, because the default AccelerateInterpolator
                    // returns t squared.
                    float lerped = AppHelper.lerp(host.startVolume, host.targetVolume, host.interpolator.getInterpolation(((float) elapsed) / 1000.0F));
                    host.volume.setVolume(lerped);
                    // Steps repeat every 100 ms, so a ramp takes about ten updates.
                    host.handler.postDelayed(this, 100L);
                }
                break;
        }
    }

}
