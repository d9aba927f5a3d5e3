package jobs.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.entity.MusicSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.library.MusicDao;
import app.util2.Preferences;
import jobs.Run;
import music.scan.MediaScanManager;
import sound.effect.equalizer.musicplayer.R;

/** T2: an album renamed in the set tag editor renames it for all its songs in the library. */
@RunWith(RobolectricTestRunner.class)
public class EditSetTagsJobTest {

    @Test
    public void albumRenameReachesItsSongs() throws Exception {
        Run.media();
        // the test songs are smaller than the scan's default minimum size
        Preferences.getInstance().putBoolean("pref_exclude_music_by_size", false);
        MediaScanManager.getInstance().scheduleScan();
        ArrayList<MusicSet> albums = new ArrayList<>();
        for (int i = 0; i < 5 && albums.isEmpty(); i++) {
            Run.idle(7000);
            albums = MusicDao.getInstance().getMusicSets(-5, false);
        }
        MusicSet album = albums.get(0);
        int songs = MusicDao.getInstance().queryMusics(album, false).size();
        assertTrue(songs > 0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEditTags.class)
                .putExtra("KEY_MUSIC_SET", album);
        ActivityEditTags activity = Robolectric.buildActivity(ActivityEditTags.class, intent).setup().get();
        ((EditText) Run.view(activity, "music_edit_album")).setText("Renamed Album");
        ((Toolbar) Run.view(activity, "toolbar")).getMenu().performIdentifierAction(R.id.menu_save, 0);
        Run.idle(2000);

        int renamed = 0;
        for (MusicSet set : MusicDao.getInstance().getMusicSets(-5, false)) {
            if ("Renamed Album".equals(set.name)) {
                renamed = MusicDao.getInstance().queryMusics(set, false).size();
            }
        }
        assertEquals(songs, renamed);
    }
}
