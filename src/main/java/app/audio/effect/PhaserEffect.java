/*
 * Drives one DirectX 8 flanger effect on the BASS channel in channel, with its parameters kept in
 * a single shared holder. The static block seeds the default values. setParams overwrites all
 * seven values and re-applies them using the current enabled flag. setPreset picks one of eight
 * parameter sets, or for any other number switches the effect off. applyPhaser attaches the effect
 * on first use, reads back its live parameters and writes the stored ones only when they differ;
 * disabling removes the effect and clears the handle.
 */
package app.audio.effect;

import com.un4seen.bass.BASS;

import app.playback2.BassUtils;

public abstract class PhaserEffect {

	public static boolean enabled;

	public static int channel;

	public static final EffectHolder params = new EffectHolder(
			new BASS.BASS_DX8_FLANGER());

	static {
		BASS.BASS_DX8_FLANGER p = (BASS.BASS_DX8_FLANGER) PhaserEffect.params.params;
		p.fWetDryMix = 50.0F;
		p.fDepth = 100.0F;
		p.fFeedback = -50.0F;
		p.fFrequency = 0.25F;
		p.lWaveform = 1;
		p.fDelay = 2.0F;
		p.lPhase = 3;
	}

	public static void setParams(float wetDry, float depth, float feedback,
			float frequency, int wf, float delay, int phase) {
		BASS.BASS_DX8_FLANGER p = (BASS.BASS_DX8_FLANGER) params.params;
		p.fWetDryMix = wetDry;
		p.fDepth = depth;
		p.fFeedback = feedback;
		p.fFrequency = frequency;
		p.lWaveform = wf;
		p.fDelay = delay;
		p.lPhase = phase;
		applyPhaser(enabled);
	}

	/**
	 * For presets 0 to 7, setParams first applies the values with the old flag, so an effect that
	 * was disabled is only attached by the applyPhaser(true) that follows.
	 */
	public static void setPreset(int preset) {
		if (preset == 0)
			 setParams(95.0F, 55.0F, -62.0F, 4.5F, 1, 1.7F, 2);
		else if (preset == 1)
			setParams(92.0F, 92.0F, -72.0F, 3.4F, 0, 2.2F, 0);
		else if (preset == 2)
			setParams(85.0F, 77.0F, -61.0F, 7.0F, 0, 2.0F, 0);
		else if (preset == 3)
			setParams(84.0F, 84.0F, 68.0F, 8.6F, 0, 3.3F, 2);
		else if (preset == 4)
			setParams(45.0F, 45.0F, -92.0F, 2.0F, 1, 1.5F, 2);
		else if (preset == 5)
			setParams(92.0F, 92.0F, -72.0F, 3.4F, 0, 0.5F, 0);
		else if (preset == 6)
			setParams(75.0F, 75.0F, 60.0F, 7.7F, 1, 3.0F, 2);
		else if (preset == 7)
			setParams(67.0F, 46.0F, -75.0F, 1.0F, 0, 0.0F, 0);
		else {
			// Any other number, negatives included, turns the effect off and detaches it if it was
			// on.
			if (enabled) {
				enabled = false;
				applyPhaser(false);
			}
			return;
		}
		if (!enabled) {
			enabled = true;
			applyPhaser(true);
		}

	}

	/**
	 * The argument shadows the static enabled field, so only the argument decides between
	 * attaching and removing.
	 */
	public static void applyPhaser(boolean enabled) {
		if (enabled) {
			if (channel != 0) {
				if (params.fxHandle == 0) {
					params.fxHandle = BASS.BASS_ChannelSetFX(channel,
							BASS.BASS_FX_DX8_FLANGER, 0);
					BassUtils.logBassError("BPhaser setFX");
				}
				if (params.fxHandle != 0) {
					BASS.BASS_DX8_FLANGER flanger = new BASS.BASS_DX8_FLANGER();
					BASS.BASS_FXGetParameters(params.fxHandle, flanger);
					BassUtils.logBassError("BPhaser getPhaser");
					Object current = params.params;
					if (flanger != current) {
						// 参数未变化时不重复设置
						if (current != null && BASS.BASS_DX8_FLANGER.class == current.getClass()) {
							BASS.BASS_DX8_FLANGER wanted = (BASS.BASS_DX8_FLANGER) current;
							// Float.compare treats NaN as equal to NaN and -0.0 as different from
							// 0.0, unlike ==; if all seven fields match, the set call is skipped.
							if (Float.compare(wanted.fWetDryMix, flanger.fWetDryMix) == 0
									&& Float.compare(wanted.fDepth, flanger.fDepth) == 0
									&& Float.compare(wanted.fFeedback, flanger.fFeedback) == 0
									&& Float.compare(wanted.fFrequency, flanger.fFrequency) == 0
									&& wanted.lWaveform == flanger.lWaveform
									&& Float.compare(wanted.fDelay, flanger.fDelay) == 0
									&& wanted.lPhase == flanger.lPhase) {
								return;
							}
						}
						BASS.BASS_FXSetParameters(params.fxHandle, params.params);
						BassUtils.logBassError("BPhaser setPhaser");
					}
				}
			}
		} else if (params.fxHandle != 0) {
			BASS.BASS_ChannelRemoveFX(channel, params.fxHandle);
			BassUtils.logBassError("BPhaser removeFx");
			// Clearing the handle lets the next enable attach a new effect instead of reusing a
			// removed one.
			params.fxHandle = 0;
		}

	}

}
