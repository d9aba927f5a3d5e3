/*
 * Builds a tiny valid WAV in a temporary folder, writes five tag values through TagWriter.write,
 * and reads them back with jaudiotagger to check each field. It then checks that a path that was
 * never created makes write return false.
 */
package tageditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.logging.Level;
import java.util.logging.Logger;

/** A song's edited tags are written into its audio file; an unreadable file reports failure. */
@RunWith(RobolectricTestRunner.class)
public class TagWriterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void editedTagsLandInTheFile() throws Exception {
        // Turns off the tag library's log output for this test.
        Logger.getLogger("org.jaudiotagger").setLevel(Level.OFF);
        File song = folder.newFile("song.wav");
        // newFile only creates an empty file, so a real WAV body is written for the tag reader to
        // parse.
        writeSilentWav(song);

        assertTrue(TagWriter.write(RuntimeEnvironment.getApplication(), song.getPath(), "Title", "Artist", "Album", "Rock", 7));

        Tag tag = AudioFileIO.read(song).getTag();
        assertEquals("Title", tag.getFirst(FieldKey.TITLE));
        assertEquals("Artist", tag.getFirst(FieldKey.ARTIST));
        assertEquals("Album", tag.getFirst(FieldKey.ALBUM));
        assertEquals("Rock", tag.getFirst(FieldKey.GENRE));
        // The track is passed as the int 7 but read back as the text "7".
        assertEquals("7", tag.getFirst(FieldKey.TRACK));

        // Nothing creates this path, so write must return false rather than throw.
        assertFalse(TagWriter.write(RuntimeEnvironment.getApplication(), new File(folder.getRoot(), "missing.mp3").getPath(), "T", "A", "B", "G", 1));
    }

    /** One tenth of a second of 8 kHz mono 16-bit silence. */
    private static void writeSilentWav(File file) throws Exception {
        // 8000 samples per second times 2 bytes times 0.1 s gives 1600.
        int dataSize = 1600;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size excludes its first 8 bytes: the remaining 36 header bytes plus the data
        // make 1636.
        header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        // PCM format 1, one channel, 8000 Hz, byte rate 16000 (8000 × 2), block align 2, 16 bits.
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes()).putInt(dataSize);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(new byte[dataSize]);
        }
    }
}
