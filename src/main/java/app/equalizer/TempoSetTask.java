/*
 * Stores a speed and pitch as the tempo preset positions, reapplies tempo with its current enabled
 * flag and notifies listeners; these are the same steps as BackgroundTask case 0.
 */
package app.equalizer;

import app.audio.effect.TempoPresets;

public final class TempoSetTask implements Runnable {
    public final float speed;
    public final float pitch;

    public TempoSetTask(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }

    @Override
    public final void run() {
        TempoPresets.tempoPosition = this.speed;
        TempoPresets.pitchPosition = this.pitch;
        TempoPresets.applyTempo(TempoPresets.enabled);
        TempoPresets.notifyListeners();
    }
}
