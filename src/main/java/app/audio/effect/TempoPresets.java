/*
 * Holds tempo and pitch slider positions in the range 0 to 1 and turns them into the BASS tempo
 * and pitch attributes on channel. There are thirteen presets, each pairing a tempo position with
 * a pitch position. createPreset wraps one preset in a named TempoEffect, taking the name from the
 * tempo_preset string array. notifyListeners pushes the current positions and enabled flag to
 * registered PlayContentFragment listeners on the main thread, and posts a task when called from
 * any other thread. applyTempo maps the positions to attribute values and writes each one only
 * when it differs from the channel's current value.
 */
package app.audio.effect;

import android.content.Context;

import com.prisario.music.entity.TempoEffect;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import java.util.ArrayList;
import java.util.Iterator;

import app.fragment.PlayContentFragment;
import app.playback2.BassUtils;
import app.util.Logger;
import app.util.MultiHolder;
import app.util3.AppHelper;
import app.concurrent.ResourceHelper;
import sound.effect.equalizer.musicplayer.R;

/**
 * 只控制Tempo和Pitch，不要控制播放速度
 */
public abstract class TempoPresets {

    public static boolean enabled;

    public static int channel;

    /**
     * 0.5 means unchanged tempo; lower values slow playback and higher values speed it up (see
     * applyTempo).
     */
    public static float tempoPosition = 0.0F;

    /**
     * Mapped linearly onto -12 to +12 semitones, so 0.5 gives no pitch shift.
     */
    public static float pitchPosition = 0.0F;
    
    /**
     * Each preset is {tempoPosition, pitchPosition}; e.g. {0.5, 0.5} leaves both tempo and pitch
     * unchanged.
     */
    public static final float[] tempoPresetOne = new float[] { 0.5f, 0.5f};

    public static final float[] tempoPresetTwo = new float[] { 0.625f,0.183f};
    
    public static final float[] tempoPresetThree = new float[] {0.60425f,0.25f};
    
    public static final float[] tempoPresetFour = new float[] { 0.5835f, 0.292f};
  
    public static final float[] tempoPresetFive = new float[] {0.5f, 0.415f};
    
    public static final float[] tempoPresetSix = new float[] { 0.54185f,0.375f };
  
    public static final float[] tempoPresetSeven = new float[] { 0.52075f, 0.5f };
  
    public static final float[] tempoPresetEight = new float[] {0.5f, 0.584f};
    
    public static final float[] tempoPresetNine = new float[] {0.5f,0.583f};
 
    public static final float[] tempoPresetTen = new float[] {0.125f,0.75f};
    
    public static final float[] tempoPresetEleven = new float[] {0.0835f, 0.834f};
  
    public static final float[] tempoPresetTwelve = new float[] {0.0415f, 0.917f};

    public static final float[] tempoPresetThirteen = new float[] {0.0f, 1.0f};
  
    public static final float[][] tempoPresets = new float[][] { tempoPresetOne,tempoPresetTwo ,tempoPresetThree
        ,tempoPresetFour,tempoPresetFive,tempoPresetSix,tempoPresetSeven,tempoPresetEight,tempoPresetNine,tempoPresetTen,
    tempoPresetEleven ,tempoPresetTwelve ,tempoPresetThirteen };

    /**
     * Presets are numbered 1 to 13 and index the arrays at preset - 1. Any other number yields a
     * user-defined effect that still carries id 1 and preset one's values.
     */
    public static TempoEffect createPreset(Context context, int preset) {
        TempoEffect effect = new TempoEffect();
        float[][] presets = tempoPresets;
        boolean flag = preset >= 1 && preset <= 13;
        if (flag) {
            // The tempo_preset array needs at least preset entries, in the same order as
            // tempoPresets, or the lookup throws.
            String[] TempoPresetStrings = context.getResources().getStringArray(R.array.tempo_preset);
            effect.effectId = preset;
            effect.name = TempoPresetStrings[preset - 1];
            effect.tempo = presets[preset - 1][0];
            effect.pitch = presets[preset - 1][1];
        } else {
            effect.effectId = 1;
            effect.name = context.getResources().getString(R.string.equalizer_effect_user_defined);
            effect.tempo = (presets[0])[0];
            effect.pitch = (presets[0])[1];
        }

        return effect;

    }


    /**
     * notifyListeners iterates this list while holding its monitor; each element is cast to
     * PlayContentFragment, so an element of any other type throws ClassCastException.
     */
    public static final ArrayList listeners = new ArrayList();

    public static void notifyListeners(){
        if (ResourceHelper.isMainThread()) {
            synchronized (listeners) {
                Iterator iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    PlayContentFragment listener = (PlayContentFragment) iterator.next();
                    // Null entries are skipped rather than stopping the loop.
                    if (listener != null) {
                        listener.updateTempo(tempoPosition, pitchPosition, enabled);
                    }
                }
            }

        } else {
            // 不在主线程时投递到主线程再通知
            MultiHolder.getInstance().post(new androidx.emoji2.text.SimpleTask(6));
        }
    }

    public static void applyTempo(boolean enable) {
        // With no channel, nothing is applied, but the positions stay stored for the next call.
        if (channel != 0) {
            boolean inCompany = Logger.inCompany;
            // Disabling leaves both values at 0, which writes neutral tempo and pitch to the
            // channel.
            float tempo = 0.0F;
            float pitch = 0.0F;
            if (enable) {
                // Below 0.5 the position maps to -50 to 0 percent tempo, above it to 0 to +100
                // percent; exactly 0.5 leaves the tempo at 0.
                if (tempoPosition < 0.5F) {
                    // If inverseLerp returns (v-a)/(b-a), a position of 0.25 gives 0.5 and so a
                    // tempo of -25.
                    float factor = AppHelper.inverseLerp(0.0F, 0.5F, tempoPosition);
                    tempo = -50.0F + factor * 50.0F;
                } else if (tempoPosition > 0.5F) {
                    // With the same reading of inverseLerp, a position of 0.75 passes in 0.25,
                    // giving 0.5 and a tempo of +50.
                    float rate = AppHelper.inverseLerp(0.0F, 0.5F, tempoPosition - 0.5F);
                    tempo = 0.0F + rate * 100.0F;
                }
                // e.g. pitchPosition 0.75 gives 24 × 0.75 - 12 = +6 semitones.
                pitch = 24.0F * pitchPosition + -12.0F;
            }

            // One FloatValue serves both reads; each read overwrites it before the comparison that
            // follows.
            BASS.FloatValue floatValue = new BASS.FloatValue();
            BASS.BASS_ChannelGetAttribute(channel, BASS_FX.BASS_ATTRIB_TEMPO, floatValue);
            BassUtils.logBassError("BTempo->getTempo");
            // Writing only on a change means repeated calls with the same positions make no set
            // calls.
            if (Float.compare(tempo, floatValue.value) != 0) {
                BASS.BASS_ChannelSetAttribute(channel, BASS_FX.BASS_ATTRIB_TEMPO, tempo);
                BassUtils.logBassError("BTempo->setTempo");
            }

            BASS.BASS_ChannelGetAttribute(channel, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, floatValue);
            BassUtils.logBassError("BTempo->getPitch");
            if (Float.compare(pitch, floatValue.value) != 0) {
                BASS.BASS_ChannelSetAttribute(channel, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, pitch);
                BassUtils.logBassError("BTempo->setPitch");
            }
        }

    }
}
