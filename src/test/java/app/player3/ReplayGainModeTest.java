package app.player3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog.FloatRangeChecker;
import app.volume.Fader;
import replaygain.ReplayGain;

/** The ReplayGain mode chosen in the settings sets the stream volume from the gain tags and the preamps. */
@RunWith(RobolectricTestRunner.class)
public class ReplayGainModeTest {

    @Test
    public void modePicksTrackOrAlbumGainPlusPreamp() {
        Fader fader = new Fader();
        ReplayGain gain = new ReplayGain();
        gain.mHasTrackGain = true;
        gain.mTrackGain = -6f;
        gain.mHasAlbumGain = true;
        gain.mAlbumGain = -3f;
        fader.replayGain = gain;
        fader.preampWithTag = 3f;
        fader.preampWithoutTag = -15f;

        assertTrue(new MusicFilter(1).check(fader));
        assertEquals(0.708f, fader.getVolume(), 0.001f);
        assertTrue(new MusicFilter(2).check(fader));
        assertEquals(1.0f, fader.getVolume(), 0.001f);
        assertFalse(new MusicFilter(2).check(fader));

        // Album mode falls back to the track gain; an untagged song gets the other preamp.
        gain.mHasAlbumGain = false;
        new MusicFilter(2).check(fader);
        assertEquals(0.708f, fader.getVolume(), 0.001f);
        gain.mHasTrackGain = false;
        new MusicFilter(1).check(fader);
        assertEquals(0.178f, fader.getVolume(), 0.001f);

        // The preamp dialog's values reach the fader through FloatRangeChecker.
        assertTrue(new FloatRangeChecker(0f, -6f).check(fader));
        assertEquals(0.501f, fader.getVolume(), 0.001f);

        new MusicFilter(0).check(fader);
        assertEquals(1.0f, fader.getVolume(), 0.001f);
    }
}
