package jobs.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.MainActivity;

import app.fragment.MusicListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jobs.Run;

/** L9: the first start scans MediaStore into the library, and the Tracks tab then lists the songs. */
@RunWith(RobolectricTestRunner.class)
public class ScanLibraryTest {
    @Test
    public void firstStartScansTheTracksIn() throws Exception {
        MainActivity activity = Run.main().get();
        RecyclerView tracks = (RecyclerView) Run.view(activity, "recyclerview");
        assertEquals(3, tracks.getAdapter().getItemCount());
        assertTrue(((MusicListAdapter) tracks.getAdapter()).musics.toString().contains("Sine Song"));
    }
}
