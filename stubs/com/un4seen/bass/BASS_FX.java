package com.un4seen.bass;

/**
 * Stand-in for the BASS_FX add-on (com.un4seen.bass.BASS_FX): the tempo stream and the effect parameter types. A
 * tempo stream takes over its source stream's length and state; tempo and rate set on it change how fast the
 * stand-in BASS moves its position.
 */
public class BASS_FX {
    public static final int BASS_ATTRIB_TEMPO = 0x10000;
    public static final int BASS_ATTRIB_TEMPO_PITCH = 0x10001;
    public static final int BASS_ATTRIB_TEMPO_FREQ = 0x10002;
    public static final int BASS_FX_BFX_ROTATE = 0x10000;
    public static final int BASS_FX_BFX_PEAKEQ = 0x10004;
    public static final int BASS_FX_BFX_FREEVERB = 0x10016;

    /** Auto-wah parameters. */
    public static class BASS_BFX_AUTOWAH {
        public float fDryMix, fWetMix, fFeedback, fRate, fRange, fFreq;
        public int lChannel;
    }

    /** Compressor parameters. */
    public static class BASS_BFX_COMPRESSOR2 {
        public float fGain, fThreshold, fRatio, fAttack, fRelease;
        public int lChannel;
    }

    /** Distortion parameters. */
    public static class BASS_BFX_DISTORTION {
        public float fDrive, fDryMix, fWetMix, fFeedback, fVolume;
        public int lChannel;
    }

    /** Echo parameters. */
    public static class BASS_BFX_ECHO4 {
        public float fDryMix, fWetMix, fFeedback, fDelay;
        public boolean bStereo;
        public int lChannel;
    }

    /** Reverb parameters. */
    public static class BASS_BFX_FREEVERB {
        public float fDryMix, fWetMix, fRoomSize, fDamp, fWidth;
        public int lMode, lChannel;
    }

    /** One peaking equalizer band. */
    public static class BASS_BFX_PEAKEQ {
        public int lBand, lChannel;
        public float fBandwidth, fQ, fCenter, fGain;
    }

    /** Auto-pan rotation parameters. */
    public static class BASS_BFX_ROTATE {
        public float fRate;
        public int lChannel;
    }

    /** Volume parameters. */
    public static class BASS_BFX_VOLUME {
        public int lChannel;
        public float fVolume;
    }

    /** Makes a tempo stream from a decoding stream, which it takes over (the source handle is freed). */
    public static int BASS_FX_TempoCreate(int chan, int flags) {
        synchronized (BASS.class) {
            BASS.Channel source = BASS.channel(chan);
            if (source == null) {
                return 0;
            }
            BASS.CHANNELS.remove(chan);
            return BASS.add(source.length);
        }
    }
}
