/*
 * Attaches a BASS_FX rotate effect covering all channels to the BASS channel in channel, using one
 * shared parameter holder. Only lChannel is set here; fRate keeps the parameter object's default
 * value. applyRotate(true) attaches the effect on first use and writes the parameters when rate or
 * channel differ from the live values. applyRotate(false) removes the effect and clears the
 * handle.
 */
package app.audio.effect;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import app.playback2.BassUtils;

public abstract class RotateEffect {

	public static boolean enabled;

	public static int channel;

	public static final EffectHolder params = new EffectHolder(
			new BASS_FX.BASS_BFX_ROTATE());

	static {
		((BASS_FX.BASS_BFX_ROTATE) RotateEffect.params.params).lChannel = -1;
	}

	/**
	 * The argument shadows the static enabled field; with channel zero, enabling does nothing.
	 */
	public static void applyRotate(boolean enabled) {
		if (enabled) {
			if (channel != 0) {
				if (params.fxHandle == 0) {
					params.fxHandle = BASS.BASS_ChannelSetFX(channel,
							BASS_FX.BASS_FX_BFX_ROTATE, 0);
					BassUtils.logBassError("BRotate setRotateFX");
				}
				if (params.fxHandle != 0) {
					BASS_FX.BASS_BFX_ROTATE rotate = new BASS_FX.BASS_BFX_ROTATE();
					BASS.BASS_FXGetParameters(params.fxHandle, rotate);
					BassUtils.logBassError("BRotate getRate");
					Object current = params.params;
					if (rotate != current) {
						// 参数未变化时不重复设置
						if (current != null && BASS_FX.BASS_BFX_ROTATE.class == current.getClass()) {
							BASS_FX.BASS_BFX_ROTATE wanted = (BASS_FX.BASS_BFX_ROTATE) current;
							// fRate is compared with Float.compare, so NaN counts as equal to NaN;
							// the write is skipped only when fRate and lChannel both match.
							if (Float.compare(wanted.fRate, rotate.fRate) == 0
									&& rotate.lChannel == wanted.lChannel) {
								return;
							}
						}
						BASS.BASS_FXSetParameters(params.fxHandle, params.params);
						BassUtils.logBassError("BRotate setAutoWah");
					}
				}
			}
		} else if (params.fxHandle != 0) {
			BASS.BASS_ChannelRemoveFX(channel, params.fxHandle);
			BassUtils.logBassError("BRotate removeFx");
			// Zeroing the handle lets the next enable attach a new effect.
			params.fxHandle = 0;
		}

	}

}
