package app.audio2;

import android.content.SharedPreferences;

import app.dispatch2.PreferenceHelper;

import com.prisario.video.view.CustomInterfaceSpinner;

/**
 * A merged class. Its shared instance is the video player's sound settings: it keeps the
 * player's audio session for AudioEffects and LoudnessEffect, the balance and the loudness
 * enhancer, stored in the video player's preferences. Built with an owner it is the display
 * dialog's location popup listener (owner), the review request's holder (reviewInfo) and an
 * effect holder (effect); built with an int and a flag, a plain holder.
 */
public class AnimationTimer implements CustomInterfaceSpinner.OnPopupStateChangeListener {
    public static volatile AnimationTimer instance;
    // The video player's preferences; the three names are the callers' names for one object.
    public Object store;
    public Object settings;
    public Object preferenceHelper;
    public Object owner;
    public Object target;
    public Object reviewInfo;
    public Object effect;
    public int kind;
    public boolean flag;

    public AnimationTimer() {
        PreferenceHelper helper = PreferenceHelper.getInstance();
        this.store = helper;
        this.settings = helper;
        this.preferenceHelper = helper;
    }

    public AnimationTimer(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    public AnimationTimer(Object owner, Object target) {
        this.owner = owner;
        this.target = target;
    }

    /**
     * As the display dialog's location popup listener: the spinner (target) shows as selected
     * while its list is open.
     */
    @Override
    public void onPopupStateChanged(CustomInterfaceSpinner spinner, boolean showing) {
        ((CustomInterfaceSpinner) target).setSelected(showing);
    }

    public static AnimationTimer getInstance() {
        if (instance == null) {
            synchronized (AnimationTimer.class) {
                if (instance == null) {
                    instance = new AnimationTimer();
                }
            }
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return ((PreferenceHelper) preferenceHelper).preferences;
    }

    /**
     * Points every effect at the player's new session and applies the stored values again.
     */
    public void setSessionId(int sessionId) {
        AudioEffects.equalizerSessionId = sessionId;
        AudioEffects.bassSessionId = sessionId;
        AudioEffects.virtualizerSessionId = sessionId;
        AudioEffects.reverbSessionId = sessionId;
        LoudnessEffect.sessionId = sessionId;
        AudioEffects.setBandLevels(AudioEffects.bandLevels.clone());
        AudioEffects.setBassBoostStrength(AudioEffects.bassStrength);
        AudioEffects.setVirtualizerStrength(AudioEffects.virtualizerStrength);
        AudioEffects.setReverbPreset(AudioEffects.reverbPreset);
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            LoudnessEffect.enabled = preferences.getBoolean("loudness_enhancer_enabled", false);
            setLoudnessGain(preferences.getFloat("loudness_enhancer_progress", 0.0f), false);
        }
    }

    /** The balance, -1 (left) to 1 (right), as the left channel's volume. */
    public float getLeftVolume() {
        float balance = getBalance();
        return balance > 0.0f ? 1.0f - balance : 1.0f;
    }

    public float getRightVolume() {
        float balance = getBalance();
        return balance < 0.0f ? 1.0f + balance : 1.0f;
    }

    private float getBalance() {
        SharedPreferences preferences = preferences();
        return preferences == null ? 0.0f : preferences.getFloat("sound_balance", 0.0f);
    }

    /**
     * Sets the enhancer's gain from a 0..1 progress (at most 1500 mB) and, if save, stores it.
     */
    public void setLoudnessGain(float progress, boolean save) {
        LoudnessEffect.setLoudnessGain((int) (progress * 1500.0f));
        SharedPreferences preferences = preferences();
        if (save && preferences != null) {
            preferences.edit().putFloat("loudness_enhancer_progress", progress).apply();
        }
    }

    public void setLoudnessEnabled(boolean enabled, boolean save) {
        LoudnessEffect.enabled = enabled;
        LoudnessEffect.setLoudnessGain(LoudnessEffect.loudnessGain);
        SharedPreferences preferences = preferences();
        if (save && preferences != null) {
            preferences.edit().putBoolean("loudness_enhancer_enabled", enabled).apply();
        }
    }

    public void setEnhanceProgress(float progress, boolean save) {
        setLoudnessGain(progress, save);
    }

    public void setEnhanceEnabled(boolean enabled, boolean save) {
        setLoudnessEnabled(enabled, save);
    }
}
