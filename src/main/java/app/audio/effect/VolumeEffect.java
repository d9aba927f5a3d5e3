/*
 * Keeps one volume parameter set, gain 1.0 on all channels, applied through one effect on the BASS
 * channel in channel. applyVolume(true) attaches the effect on its first call, then reads the live
 * parameters and writes the stored ones only if the volume or channel differs. applyVolume(false)
 * removes the effect and clears the handle.
 */
package app.audio.effect;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import app.playback2.BassUtils;
import app.util.Logger;

public abstract class VolumeEffect {

	public static boolean enabled;

	public static int channel;

	public static final EffectHolder params = new EffectHolder(
			new BASS_FX.BASS_BFX_VOLUME());

	static {
		BASS_FX.BASS_BFX_VOLUME v = (BASS_FX.BASS_BFX_VOLUME) VolumeEffect.params.params;
		v.lChannel = -1;
		// 1.0 is the starting gain; nothing in this class changes it afterwards.
		v.fVolume = 1.0F;
	}

	/**
	 * The argument shadows the static enabled field; with channel zero, enabling does nothing.
	 */
	public static void applyVolume(boolean enabled) {
		if (enabled) {
			if (channel != 0) {
				if (params.fxHandle == 0) {
					params.fxHandle = BASS.BASS_ChannelSetFX(channel, 65539, 0);
					BassUtils.logBassError("BVolume setFX");
				}
				if (params.fxHandle != 0) {
					BASS_FX.BASS_BFX_VOLUME volume = new BASS_FX.BASS_BFX_VOLUME();
					BASS.BASS_FXGetParameters(params.fxHandle, volume);
					boolean inCompany = Logger.inCompany;
					BassUtils.logBassError("BVolume getVolume");
					Object current = params.params;
					if (volume != current) {
						// 参数未变化时不重复设置
						if (current != null && BASS_FX.BASS_BFX_VOLUME.class == current.getClass()) {
							BASS_FX.BASS_BFX_VOLUME wanted = (BASS_FX.BASS_BFX_VOLUME) current;
							// fVolume is compared with Float.compare and lChannel with ==; the
							// write is skipped only when both match.
							if (Float.compare(wanted.fVolume, volume.fVolume) == 0
									&& volume.lChannel == wanted.lChannel) {
								return;
							}
						}
						BASS.BASS_FXSetParameters(params.fxHandle, params.params);
						BassUtils.logBassError("BVolume setVolume");
					}
				}
			}
		} else if (params.fxHandle != 0) {
			BASS.BASS_ChannelRemoveFX(channel, params.fxHandle);
			BassUtils.logBassError("BVolume removeFx");
			// Zeroing the handle lets the next enable attach a new effect.
			params.fxHandle = 0;
		}

	}
}
