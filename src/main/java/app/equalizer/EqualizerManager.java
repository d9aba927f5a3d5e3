/*
 * Process-wide owner of the active audio effect settings. It keeps currentGroup as the one
 * EffectGroup the UI edits, restores it on first use from a stored group id (a database row or a
 * built-in preset), and pushes changes to the audio effects by queueing tasks through
 * runOnMainThread. The boolean stored under key_effect_group tells whether effects are switched
 * on; when off, a reset copy in savedGroup is applied instead of currentGroup. Changes are
 * announced as EffectGroupChangedEvent flags, and applyPreset moves every effect onto a new
 * channel handle.
 */
package app.equalizer;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.prisario.music.entity.EffectGroup;
import com.prisario.music.entity.EqualizerEffect;
import com.prisario.music.entity.TempoEffect;
import com.un4seen.bass.BASS;

import java.util.concurrent.atomic.AtomicBoolean;

import app.audio.effect.AutoWahEffect;
import app.audio.effect.BalanceEffect;
import app.audio.effect.ChorusEffect;
import app.audio.effect.CompressorEffect;
import app.audio.effect.DistortionEffect;
import app.audio.effect.EchoEffect;
import app.audio.effect.Equalizer2;
import app.audio.effect.PhaserEffect;
import app.audio.effect.ReverbEffect;
import app.audio.effect.RotateEffect;
import app.audio.effect.TempoPresets;
import app.audio.effect.TempoRate;
import app.audio.effect.VisualizerController;
import app.audio.effect.VolumeEffect;
import app.compat.ClipDataBuilderApi31;
import app.library.MusicDao;
import app.player3.PlayerManager;
import app.player3.UiTask;
import app.playback2.PlayerController;
import app.transition.ViewEffectHelper;
import app.ui.music.MusicIndexController;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.Logger;
import app.concurrent.MainHandler;
import event.EffectGroupChangedEvent;
import music.player.PriorityTask;

import sound.effect.equalizer.musicplayer.R;

public final class EqualizerManager {
    public static EqualizerManager instance;

    /**
     * Lazy singleton with double-checked locking; the first call runs the constructor, which calls
     * initialize with the tracked application context.
     */
    public static EqualizerManager getInstance() {
        if (instance == null) {
            synchronized (EqualizerManager.class) {
                if (instance == null) {
                    instance = new EqualizerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Static flag set by the first initialize with a non-null context; later calls return at once,
     * so the body runs at most once per process even if a second manager is created.
     */
    public static final AtomicBoolean initializing = new AtomicBoolean(false);
    /**
     * Mutated in place by copyFrom and field writes rather than replaced, so references to it and
     * to its equalizer and tempo parts stay valid.
     */
    public final EffectGroup currentGroup = new EffectGroup(0);
    public ClipDataBuilderApi31 preferences;
    public final EffectGroup savedGroup = new EffectGroup(0);

    public EqualizerManager() {
        initialize(ActivityTracker.getInstance().getApplication());
    }

    public final void initialize(final Context context) {
        // A null context returns before the flag is set, so a later call with a real context can
        // still initialize.
        if (context == null) {
            return;
        }
        if (initializing.getAndSet(true)) {
            return;
        }
        boolean debug = Logger.inCompany;
        preferences = new ClipDataBuilderApi31(5);
        // Stored group id, defaulting to 1; positive ids are read from the effect_group table,
        // zero or negative ids are built by presetEffectGroup.
        int groupId = preferences.getInt(1, "key_effect_group");
        EffectGroup effectGroup = null;
        if (groupId > 0) {
            MusicIndexController musicLibrary = (MusicIndexController) MusicDao.getInstance().target;
            Cursor cursor = null;
            try {
                cursor = musicLibrary.openDatabase().rawQuery("select * from effect_group where _id = ?", new String[]{String.valueOf(groupId)});
                if (cursor != null && cursor.moveToNext()) {
                    effectGroup = MusicDao.readEffectGroup(cursor);
                }
            } catch (Exception e) {
                // A failed query is swallowed and leaves effectGroup null, which falls back below.
                boolean debugEnabled = Logger.inCompany;
            } finally {
                AppUtils.closeCursor(cursor);
                musicLibrary.closeDatabase();
            }
        } else {
            effectGroup = com.bumptech.glide.CommonHelpers.presetEffectGroup(context, groupId);
        }
        // Fallback to preset 1. syncGroup(false, true) runs before currentGroup is replaced, so it
        // applies a reset copy of the still-initial group, stores the switch as off and posts
        // event 1.
        if (effectGroup == null) {
            effectGroup = com.bumptech.glide.CommonHelpers.presetEffectGroup(context, 1);
            syncGroup(false, true);
        }
        // save is false here, so restoring neither rewrites the stored id nor posts an event.
        setCurrentGroup(effectGroup, false);
        syncGroup(isCustomEffect(), false);
        boolean volumeEffectEnabled = preferences.getBoolean("volume");
        if (VolumeEffect.enabled != volumeEffectEnabled) {
            VolumeEffect.enabled = volumeEffectEnabled;
            VolumeEffect.applyVolume(volumeEffectEnabled);
        }
        // setVolume is called with save false, so the value read is applied without being written
        // back.
        float volumeValue = preferences.getFloat("volume", 0.0f);
        setVolume(volumeValue, false);
    }

    /**
     * With the sound changer off, -1 is passed to all five effects; the reverb preset is not
     * touched here.
     */
    public static void applyGroup(EqualizerManager eqManager, EffectGroup effectGroup) {
        if (effectGroup.soundChangerEnable) {
            CompressorEffect.setPreset(effectGroup.compressorIndex);
            AutoWahEffect.setPreset(effectGroup.autoWahIndex);
            DistortionEffect.setPreset(effectGroup.distortionIndex);
            PhaserEffect.setPreset(effectGroup.phaserIndex);
            ChorusEffect.setPreset(effectGroup.chorusIndex);
            return;
        }
        CompressorEffect.setPreset(-1);
        AutoWahEffect.setPreset(-1);
        DistortionEffect.setPreset(-1);
        PhaserEffect.setPreset(-1);
        ChorusEffect.setPreset(-1);
    }

    public final boolean isCustomEffect() {
        return preferences.getBoolean("key_effect_group");
    }

    /**
     * Switches the current group to the custom group id 1, turns effects on if they were off, and
     * posts the combined change flags. With mustBeDefault true and effects already on, a group
     * that is not default is reset, applied, and effects are turned off instead. Example: group 4
     * with effects off gives flags 2 | 1 = 3.
     */
    public final void saveCustomGroup(boolean mustBeDefault) {
        EffectGroup effectGroup = currentGroup;
        boolean changed = false;
        int groupId = effectGroup.groupId;
        if (groupId != 1) {
            effectGroup.groupId = 1;
            effectGroup.presetIndex = R.string.custom;
            preferences.putGroupId(1);
            changed = true;
        }
        // 2: the selected group changed, 1: the effect switch changed
        int eventFlags = changed ? 2 : 0;
        boolean customEffect = preferences.getBoolean("key_effect_group");
        if (customEffect) {
            if (mustBeDefault && !ViewEffectHelper.isDefaultEffect(effectGroup)) {
                eventFlags |= 1;
                resetGroup(effectGroup);
                runOnMainThread(new UiTask(9, this, effectGroup));
                preferences.putBoolean("key_effect_group", false);
            }
        } else {
            eventFlags |= 1;
            preferences.putBoolean("key_effect_group", true);
        }
        if (eventFlags != 0) {
            postEvent(eventFlags);
        }
        MainHandler.postDelayedTag("saveCustomEffectGroup", new EffectRefreshTask(this, 1), 1000L);
    }

    public static void resetGroup(EffectGroup effectGroup) {
        effectGroup.equalizerEnable = false;
        effectGroup.reverbIndex = -1;
        effectGroup.rotateEnable = false;
        effectGroup.reverseEnable = false;
        effectGroup.balanceEnable = false;
        effectGroup.sampleRateEnable = false;
        effectGroup.tempoEnable = false;
        effectGroup.soundChangerEnable = false;
    }

    /**
     * Hands the task to the player's executor when called on the main thread, otherwise runs it inline.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            PlayerController musicPlayer = PlayerManager.getInstance().player;
            PriorityTask priorityTask = new PriorityTask(-1, runnable);
            musicPlayer.executor.execute(priorityTask);
            return;
        }
        runnable.run();
    }

    /**
     * When save is true the value is stored under volume_f; the audio change is queued through
     * EffectParamTask in either case.
     */
    public final void setVolume(final float volume, boolean save) {
        if (save) {
            preferences.store.putFloat("volume_f", volume);
        }
        runOnMainThread(new EffectParamTask(volume, 2));
    }

    public final void setCurrentGroup(final EffectGroup effectGroup, boolean save) {
        EffectGroup effectGroup2 = currentGroup;
        // An equal group is a no-op, so neither the store nor the event happens.
        if (effectGroup2.equals(effectGroup)) {
            return;
        }
        effectGroup2.copyFrom(effectGroup);
        if (save) {
            preferences.putGroupId(currentGroup.groupId);
            postEvent(2);
        }
    }

    public final void syncGroup(boolean tempoEnable, boolean notify) {
        EffectGroup effectGroup = currentGroup;
        // true applies currentGroup as is; false applies savedGroup, a reset copy, so the user's
        // settings in currentGroup survive while the effects are off.
        if (tempoEnable) {
            runOnMainThread(new UiTask(9, this, effectGroup));
        } else {
            savedGroup.copyFrom(effectGroup);
            resetGroup(savedGroup);
            runOnMainThread(new UiTask(9, this, savedGroup));
        }
        if (notify) {
            preferences.putBoolean("key_effect_group", tempoEnable);
            postEvent(1);
        }
    }

    public final void selectEffect(EqualizerEffect effect) {
        // Copies id, name and band values into the current group's own equalizer object instead of
        // keeping the passed one.
        EqualizerEffect equalizer = currentGroup.equalizer;
        equalizer.effectId = effect.effectId;
        equalizer.name = effect.name;
        equalizer.setBandValues(effect.bandValues);
        // saveCustomGroup(false) marks the group as custom and turns effects on if needed; event 8
        // then reports the equalizer change.
        saveCustomGroup(false);
        postEvent(8);
        runOnMainThread(new BackgroundTask(effect, 2));
    }

    public final void setTempo(Context context, float tempo, float pitch) {
        TempoEffect tempoEffect = currentGroup.tempo;
        tempoEffect.tempo = tempo;
        tempoEffect.pitch = pitch;
        // Manual tempo or pitch moves the tempo to the user-defined id 1; event 16 is posted only
        // on that switch, not on each later change.
        if (tempoEffect.effectId != 1) {
            tempoEffect.effectId = 1;
            tempoEffect.name = context.getString(R.string.equalizer_effect_user_defined);
            postEvent(16);
        }
        saveCustomGroup(false);
        runOnMainThread(new TempoSetTask(tempo, pitch));
    }

    public final void selectTempoEffect(TempoEffect tempoEffect) {
        currentGroup.tempo.copyFrom(tempoEffect);
        saveCustomGroup(false);
        postEvent(16);
        runOnMainThread(new BackgroundTask(tempoEffect, 0));
    }

    public final void setUserMode(boolean flag) {
        boolean customEffect = isCustomEffect();
        EffectGroup effectGroup = currentGroup;
        // With effects off, the group is reset first, so only the tempo flag set below stays
        // active.
        if (!customEffect) {
            resetGroup(effectGroup);
        }
        effectGroup.tempoEnable = flag;
        // Passing !flag means turning the flag off also turns effects off when the group is no
        // longer default.
        saveCustomGroup(!flag);
        runOnMainThread(new EffectToggleTask(flag, 2));
    }

    /**
     * Flag values used here: 1 effect switch, 2 selected group, 8 equalizer, 16 tempo;
     * saveCustomGroup can combine 1 and 2.
     */
    public static void postEvent(int changeType) {
        app.event.EventBus.getDefault().post(new EffectGroupChangedEvent(changeType));
    }

    /**
     * Each effect is switched off with its apply call, given the new handle, and switched on again
     * only when enabled and the handle is non-zero; with 0, every effect stays off.
     */
    public static void applyPreset(int preset) {
        Equalizer2.applyAllBands(false);
        Equalizer2.channel = preset;
        if (Equalizer2.enabled && preset != 0) {
            Equalizer2.applyAllBands(true);
        }
        RotateEffect.applyRotate(false);
        RotateEffect.channel = preset;
        if (RotateEffect.enabled && preset != 0) {
            RotateEffect.applyRotate(true);
        }
        AutoWahEffect.apply(false);
        AutoWahEffect.channel = preset;
        if (AutoWahEffect.enabled && preset != 0) {
            AutoWahEffect.apply(true);
        }
        VolumeEffect.applyVolume(false);
        VolumeEffect.channel = preset;
        if (VolumeEffect.enabled && preset != 0) {
            VolumeEffect.applyVolume(true);
        }
        ReverbEffect.applyReverb(false);
        ReverbEffect.channel = preset;
        if (ReverbEffect.enabled && preset != 0) {
            ReverbEffect.applyReverb(true);
        }
        ChorusEffect.apply(false);
        ChorusEffect.channel = preset;
        if (ChorusEffect.enabled && preset != 0) {
            ChorusEffect.apply(true);
        }
        BalanceEffect.apply(false);
        BalanceEffect.channel = preset;
        if (BalanceEffect.enabled && preset != 0) {
            BalanceEffect.apply(true);
        }
        PhaserEffect.applyPhaser(false);
        PhaserEffect.channel = preset;
        if (PhaserEffect.enabled && preset != 0) {
            PhaserEffect.applyPhaser(true);
        }
        TempoPresets.applyTempo(false);
        TempoPresets.channel = preset;
        if (TempoPresets.enabled && preset != 0) {
            TempoPresets.applyTempo(true);
        }
        CompressorEffect.apply(false);
        CompressorEffect.channel = preset;
        if (CompressorEffect.enabled && preset != 0) {
            CompressorEffect.apply(true);
        }
        DistortionEffect.apply(false);
        DistortionEffect.channel = preset;
        if (DistortionEffect.enabled && preset != 0) {
            DistortionEffect.apply(true);
        }
        EchoEffect.apply(false);
        EchoEffect.channel = preset;
        if (EchoEffect.enabled && preset != 0) {
            EchoEffect.apply(true);
        }
        // TempoRate's parameter block takes the handle too, and its float value is set to -1.0
        // before the off/on cycle.
        TempoRate.params.fxHandle = preset;
        ((BASS.FloatValue) TempoRate.params.params).value = -1.0f;
        TempoRate.applyTempo(false);
        TempoRate.channel = preset;
        if (TempoRate.enabled && preset != 0) {
            TempoRate.applyTempo(true);
        }
        // The visualizer gets the same value as its session id and is restarted last.
        VisualizerController.sessionId = preset;
        VisualizerController.start();
    }
}
