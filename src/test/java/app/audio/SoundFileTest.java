/*
 * The test decodes a short WAV fixture and checks its frame count, sample rate, non-silent gains
 * and the supported-format table. It then encodes three frames starting at frame 2 into a temp
 * file and decodes that clip. Finally it compares the clip's gains with the source's to show which
 * frames were written.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;

/** The audio editor reads a track's waveform and saves a trimmed range of it as a new file. */
public class SoundFileTest {

    @Test
    public void decodesWaveformAndTrimsRange() throws Exception {
        SoundFile source = SoundFile.create("src/test/resources/media/music/beep.wav");
        // 12000 samples at 1024 a frame.
        assertEquals(12, source.getFrameCount());
        assertEquals(8000, source.getSampleRate());
        int loudest = 0;
        for (int gain : source.getFrameGains()) {
            loudest = Math.max(loudest, gain);
        }
        // A non-zero gain shows that the fixture decoded to sound rather than silence.
        assertTrue(loudest > 0);
        assertTrue(SoundFile.supportedFormats.containsKey("wav"));
        assertFalse(SoundFile.supportedFormats.containsKey("mp3"));

        File out = File.createTempFile("clip", ".wav");
        // The temp clip is deleted when the JVM exits.
        out.deleteOnExit();
        try (InputStream in = source.openInputStream(); OutputStream stream = new FileOutputStream(out)) {
            // The last two arguments are a start frame and a frame count, as the asserts below
            // show.
            source.encode(in, stream, 2, 3);
        }
        SoundFile clip = SoundFile.create(out.getPath());
        assertEquals(3, clip.getFrameCount());
        // Clip frames 0 and 2 match source frames 2 and 4, so the written range is frames 2 to 4.
        assertEquals(source.getFrameGains()[2], clip.getFrameGains()[0]);
        assertEquals(source.getFrameGains()[4], clip.getFrameGains()[2]);
    }
}
