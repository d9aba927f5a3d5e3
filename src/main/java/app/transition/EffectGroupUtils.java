package app.transition;

import com.prisario.music.entity.EffectGroup;

/**
 * Questions about the effects of an EffectGroup.
 */
public final class EffectGroupUtils {

    /**
     * True when any effect of the group is switched on: a switch set, or an index other than -1
     * (off) for the compressor, auto wah, distortion, phaser or chorus.
     */
    public static boolean hasEnabledEffect(EffectGroup group) {
        return group.equalizerEnable || group.rotateEnable || group.reverseEnable || group.balanceEnable
                || group.sampleRateEnable || group.tempoEnable || group.soundChangerEnable
                || group.compressorIndex != -1 || group.autoWahIndex != -1 || group.distortionIndex != -1
                || group.phaserIndex != -1 || group.chorusIndex != -1;
    }
}
