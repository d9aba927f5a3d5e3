/*
 * Checks LrcFileFilter.accept: a case-insensitive .lrc name is accepted if it contains the title,
 * or otherwise the artist; a wrong extension, an unrelated name, or an empty title with a null
 * artist is rejected.
 */
package lyric;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LrcFileFilterTest {

    @Test
    public void acceptsLrcFilesNamingTheTitleOrElseTheArtist() {
        LrcFileFilter filter = new LrcFileFilter("yesterday", "beatles");
        File dir = new File("/music");
        assertTrue(filter.accept(dir, "Yesterday.LRC"));
        assertTrue(filter.accept(dir, "the beatles - help.lrc"));
        assertFalse(filter.accept(dir, "yesterday.txt"));
        assertFalse(filter.accept(dir, "help.lrc"));
        assertFalse(new LrcFileFilter("", null).accept(dir, "a.lrc"));
    }
}
