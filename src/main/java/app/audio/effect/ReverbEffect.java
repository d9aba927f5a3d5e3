/*
 * Drives one BASS_FX freeverb effect on the BASS channel in channel, with its parameters kept in a
 * shared holder. The static block seeds defaults for all channels. setParams replaces the dry,
 * wet, room, damping and width values and re-applies them with the current flag. setPreset maps
 * presets 0 to 5 and 100 to parameter sets, and any other number turns the effect off. applyReverb
 * attaches the effect on first use and writes the stored parameters only if the live ones differ;
 * disabling removes the effect and clears the handle.
 */
package app.audio.effect;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import app.playback2.BassUtils;

public abstract class ReverbEffect {

	public static boolean enabled;

	public static int channel;

	public static final EffectHolder params = new EffectHolder(
			new BASS_FX.BASS_BFX_FREEVERB());

	static {
		BASS_FX.BASS_BFX_FREEVERB p = (BASS_FX.BASS_BFX_FREEVERB) ReverbEffect.params.params;
		// -1 applies the reverb to all channels of the stream.
		p.lChannel = -1;
		p.lMode = 0;
		p.fDryMix = 0.9F;
		p.fWetMix = 2.5F;
		p.fRoomSize = 0.5F;
		p.fDamp = 0.5F;
		p.fWidth = 0.6F;
	}

	/**
	 * The level argument is stored as the room size.
	 */
	public static void setParams(float dryLevel, float wetLevel, float level,
			float damping, float width) {
		BASS_FX.BASS_BFX_FREEVERB p = (BASS_FX.BASS_BFX_FREEVERB) params.params;
		p.fDryMix = dryLevel;
		p.fWetMix = wetLevel;
		p.fRoomSize = level;
		p.fDamp = damping;
		p.fWidth = width;
		applyReverb(enabled);
	}

	/**
	 * Only 0 to 5 and 100 are recognised; e.g. preset 2 gives dry 0.8, wet 1.2, and zero room
	 * size, damping and width.
	 */
	public static void setPreset(int preset) {
		if (preset == 0)
			setParams(1.0F, 2.5F, 0.0F, 0.0F, 0.0F);
		else if (preset == 1)
			setParams(0.9F, 2.0F, 0.0F, 0.0F, 0.0F);
		else if (preset == 2)
			setParams(0.8F, 1.2F, 0.0F, 0.0F, 0.0F);
		else if (preset == 3)
			setParams(0.9F, 1.2F, 0.3F, 0.3F, 0.3F);
		else if (preset == 4)
			setParams(0.8F, 1.5F, 0.5F, 0.5F, 0.5F);
		else if (preset == 5)
			setParams(0.7F, 2.0F, 0.7F, 0.7F, 0.7F);
		else if (preset == 100)
			setParams(1.0F, 2.5F, 0.6F, 0.6F, 1.0F);
		else {
			// Any unrecognised preset detaches the effect if it was enabled and leaves the
			// parameters unchanged.
			if (enabled) {
				enabled = false;
				applyReverb(false);
			}
			return;
		}
		// setParams has already run with the old flag, so this step is what attaches the effect
		// when it was off.
		if (!enabled) {
			enabled = true;
			applyReverb(true);
		}

	}

	public static void applyReverb(boolean enabled) {
		if (enabled) {
			if (channel != 0) {
				if (params.fxHandle == 0) {
					params.fxHandle = BASS.BASS_ChannelSetFX(channel, BASS_FX.BASS_FX_BFX_FREEVERB, 0);
					BassUtils.logBassError("BFreeVerb setFX");
				}
				if (params.fxHandle != 0) {
					BASS_FX.BASS_BFX_FREEVERB freeverb = new BASS_FX.BASS_BFX_FREEVERB();
					BASS.BASS_FXGetParameters(params.fxHandle, freeverb);
					BassUtils.logBassError("BFreeVerb getFreeVerb");
					Object current = params.params;
					if (freeverb != current) {
						// 参数未变化时不重复设置
						if (current != null && BASS_FX.BASS_BFX_FREEVERB.class == current.getClass()) {
							BASS_FX.BASS_BFX_FREEVERB wanted = (BASS_FX.BASS_BFX_FREEVERB) current;
							// The comparison covers the five mix and room fields plus lChannel;
							// lMode is not compared.
							if (Float.compare(wanted.fDryMix, freeverb.fDryMix) == 0
									&& Float.compare(wanted.fWetMix, freeverb.fWetMix) == 0
									&& Float.compare(wanted.fRoomSize, freeverb.fRoomSize) == 0
									&& Float.compare(wanted.fDamp, freeverb.fDamp) == 0
									&& Float.compare(wanted.fWidth, freeverb.fWidth) == 0
									&& freeverb.lChannel == wanted.lChannel) {
								return;
							}
						}
						BASS.BASS_FXSetParameters(params.fxHandle, params.params);
						BassUtils.logBassError("BFreeVerb setFreeVerb");
					}
				}
			}
		} else if (params.fxHandle != 0) {
			BASS.BASS_ChannelRemoveFX(channel, params.fxHandle);
			BassUtils.logBassError("BFreeVerb removeFx");
			// Resetting the handle lets a later applyReverb(true) attach a new effect.
			params.fxHandle = 0;
		}

	}
}
