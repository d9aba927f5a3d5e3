/*
 * Keeps ten peaking-EQ bands as static state and pushes them onto the BASS channel stored in
 * channel. The static block builds one parameter holder per band at the default centre
 * frequencies. setBandGain scales a raw gain into that band's parameters and, while enabled is
 * set, hands the band to setBand. setBand attaches the effect the first time it is called and then
 * writes its parameters. applyAllBands either attaches or updates every band, or removes every
 * attached effect and clears its handle; all of this does nothing while channel is zero.
 */
package app.audio.effect;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import java.util.ArrayList;

import app.playback2.BassUtils;

/**
 * 十段均衡器, 每段对应一个峰值EQ效果
 */
public abstract class Equalizer2 {

	public static boolean enabled;

	public static int channel;

	public static final int[] bandFrequencies = new int[] { 31, 62, 125, 250,
			500, 1000, 2000, 4000, 8000, 16000,  };

	public static final int[] defaultBandFrequencies = new int[] { 31, 62, 125,
			250, 500, 1000, 2000, 4000, 8000, 16000 };

	/**
	 * Multipliers for positive gains, one per band; e.g. a raw gain of 7.5 on band 0 becomes 7.5 ×
	 * 4/15 = 2.0.
	 */
	public static final float[] boostScales = new float[] {
        4f / 15.0F, 4f / 15.0F, 1/5.0F, 1/5.0F, 1/5.0F,
        1/5.0F, 2 / 6.0F, 4f / 15.0F, 1/5.0F, 1/5.0F
    };

	/**
	 * Multipliers for zero or negative gains; e.g. -6.5 on any band becomes -6.5 × 0.8 = -5.2.
	 */
	public static final float[] cutScales = new float[] { .8f, .8f, .8f, .8f,
			.8f, .8f, .8f, .8f, .8f, .8f, };

	public static final ArrayList bands = new ArrayList(10);

	static {
        bands.clear();
		int index = 0;
		while (index < 10) {
			BASS_FX.BASS_BFX_PEAKEQ peak = new BASS_FX.BASS_BFX_PEAKEQ();
			peak.fBandwidth = 0f;
            // Each band gets a distinct lBand, running 2, 4, … 20 for indices 0 to 9.
            peak.lBand = (index + 1) * 2;
            peak.fCenter = defaultBandFrequencies[index % 10];
            peak.fQ = 0.35f;
			// -1 applies the band to all channels of the stream.
			peak.lChannel = -1;
			bands.add(new EffectHolder(peak));
			index++;
		}
	}

    public static void setBandGain(float gain, int band) {
        EffectHolder holder = (EffectHolder) bands.get(band % bands.size());
        BASS_FX.BASS_BFX_PEAKEQ param = (BASS_FX.BASS_BFX_PEAKEQ) holder.params;
        // Zero falls into the cut branch, but any scale leaves it at zero.
        if (gain <= 0) {
            gain *= cutScales[band];
        }
        else {
            gain *= boostScales[band];
        }
        param.fGain = gain;
        // The gain is stored even while disabled, so a later applyAllBands(true) sends the latest
        // values.
        if (enabled) {
            setBand(band, holder);
        }
    }

	public static void setBand(int index, EffectHolder holder) {
		if (channel != 0) {
			// The effect is attached only once per holder; later calls reuse the stored handle.
			if (holder.fxHandle == 0) {
				holder.fxHandle = BASS.BASS_ChannelSetFX(channel, BASS_FX.BASS_FX_BFX_PEAKEQ, 0);
				BassUtils.logBassError("BEqualizer setBandFx " + index);
			}
			// If attaching failed, the handle stays zero and the parameters are skipped, so the
			// next call tries to attach again.
			if (holder.fxHandle != 0) {
				BASS.BASS_FXSetParameters(holder.fxHandle, holder.params);
				BassUtils.logBassError("BEqualizer setBand " + index);
			}
		}
	}

	public static void applyAllBands(boolean enable) {
		for (int i = 0; i < bands.size(); i++)
			if (enable)
				setBand(i, (EffectHolder) bands.get(i));
			else {
				EffectHolder holder = (EffectHolder) bands.get(i);
				// Only bands with a live handle are removed; resetting the handle to zero lets a
				// later enable attach a new effect.
				if (holder.fxHandle != 0) {
					BASS.BASS_ChannelRemoveFX(channel, holder.fxHandle);
					BassUtils.logBassError("BEqualizer removeFx " + i);
					holder.fxHandle = 0;
				}
			}
	}

	/**
	 * Ten gains in band order, stored unscaled; passing one through setBandGain applies the band's
	 * multiplier, e.g. 0.5 on band 0 becomes about 0.133.
	 */
	public static final float[] presetOne = new float[] { 0.5F, 0.5F, 0.5F,
		0.3F, 0.3F, 0.3F, 0.3F, 0.5F, 0.5F, 0.5F, };

	public static final float[] presetTwo = new float[] { 1.2F, 1.2F, 1.2F,
		1.2F, 1.2F, -6.5F, -6.5F, -6.5F, -6.5F, -6.5F, };

	public static final float[] presetThree = new float[] { -6.5F, -6.5F, -6.5F,
		-6.5F, -6.5F, 1.2F, 1.2F, 1.2F, 1.2F, 1.2F, };

	public static final float[] presetFour = new float[] { 4.5F, .5F, .5F,
		1.8F, .5F, .5F, 1.8F, 1.8F, 2.8F, 2.8F, };

	public static final float[] presetFive = new float[] { 3.8F, .8F, .8F,
		.7F, .7F, .5F, .5F, .5F, .7F, .7F, };

	public static final float[] presetSix = new float[] { 0.8F, .5F, .5F,
		.5F, -1.8F, 2.8F, 4.5F, 3.5F, 4.5F, 3.5F, };

	public static final float[] presetSeven = new float[] { 0.5F, 0.5F, 0.5F,
		0.5F, 0.5F, 0.5F, -5.8F, -5.8F, -5.8F, -6.3F, };

	public static final float[] presetEight = new float[] { 0.5F, 0.5F, 0.5F,
		2.8F, 2.8F, 2.8F, 0.5F, 1.5F, 3.5F, 4.5F, };

	public static final float[] presetNine = new float[] { 1.5F, .5F, .5F,
		.3F, .3F, 2.5F, 3.5F, 3.5F, 4.5F, 4.5F, };

	public static final float[] presetTen = new float[] { 1.5F, .5F, .5F,
		-1.5F, -1.5F, .3F, 3.5F, 3.5F, 4.5F, 5.5F, };

	public static final float[] presetEleven = new float[] { 1.5F, .5F, -1.5F,
		2.5F, -1.3F, .5F, .5F, 2.5F, 4.5F, 5.5F, };

	public static final float[] presetTwelve = new float[] { .8F, .8F, .5F,
		-1.5F, .8F, .8F, -4.5F, 2.5F, 5.5F, 5.5F, };

	public static final float[] presetThirteen = new float[] { 1.2F, 1.2F,
		1.2F, 1.2F, 1.2F, 0F, 0F, 0F, 0F, 0F, };
}
