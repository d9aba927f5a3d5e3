package jobs.library;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import jobs.Run;

/** L9: the first start scans MediaStore into the library, and the Tracks tab then lists the songs. */
@RunWith(RobolectricTestRunner.class)
public class ScanLibraryTest {
    @Test
    public void firstStartScansTheTracksIn() throws Exception {
        Run.media();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tracks = (RecyclerView) Run.view(activity, "recyclerview");
        for (int i = 0; i < 6 && tracks.getAdapter().getItemCount() < 3; i++) {
            Run.idle(2000);
        }
        assertEquals(3, tracks.getAdapter().getItemCount());
        TextView title = (TextView) tracks.getChildAt(0).findViewById(Run.view(activity, "music_item_title").getId());
        assertEquals("beep", title.getText().toString());
    }
}
