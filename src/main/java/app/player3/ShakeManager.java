/*
 * One lazily made instance keeps the threshold, read from the preference only when the instance is
 * built, and the previous sample. setEnabled adds or removes it as an accelerometer listener; each
 * kept sample is compared with the one before it, and a hard enough change asks PlayerManager for
 * the next song.
 */
package app.player3;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import app.util.ActivityTracker;
import app.util2.Preferences;

/**
 * Shake to change song: while enabled it listens to the accelerometer and plays the next song
 * when the phone is shaken harder than shakeLevel (800, most sensitive, to 1400), at most once a
 * second.
 */
public final class ShakeManager implements SensorEventListener {
    private static ShakeManager instance;

    public float shakeLevel;
    public boolean enabled;
    public long lastSampleTime;
    public long lastShakeTime;
    public float lastX, lastY, lastZ;

    private ShakeManager() {
        float level = Preferences.getInstance().getFloat("preference_shake_level", 0.5f);
        // Maps the preference 0..1 linearly onto 1400..800: at the default 0.5, 1400 - 600 * 0.5 =
        // 1100.
        shakeLevel = 1400.0f + (800.0f - 1400.0f) * level;
    }

    public static synchronized ShakeManager getInstance() {
        if (instance == null) {
            instance = new ShakeManager();
        }
        return instance;
    }

    public void setEnabled(boolean enable) {
        // Returning on an unchanged state keeps the listener from being registered twice.
        if (enable == enabled) return;
        SensorManager sensorManager = (SensorManager) ActivityTracker.getInstance().getApplication().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) return;
        if (enable) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor == null) return;
            // A zero sample time marks the next sample as the first, which only records a
            // baseline.
            lastSampleTime = 0;
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        } else {
            sensorManager.unregisterListener(this);
        }
        // Reached only after registering or unregistering, so a missing sensor or service leaves
        // enabled false.
        enabled = enable;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - lastSampleTime;
        // A dropped sample leaves lastSampleTime unchanged, so elapsed keeps growing until a
        // sample is kept.
        if (elapsed < 100) return;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        boolean first = lastSampleTime == 0;
        lastSampleTime = now;
        // If the sum of the three axes goes from 9.8 to 21.8 in 100 ms, speed is 12 / 100 * 10000
        // = 1200, above the default 1100.
        float speed = Math.abs(x + y + z - lastX - lastY - lastZ) / elapsed * 10000;
        lastX = x;
        lastY = y;
        lastZ = z;
        if (!first && speed > shakeLevel && now - lastShakeTime > 1000) {
            lastShakeTime = now;
            PlayerManager.getInstance().playNext();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
