/*
 * Scans the test media and opens the set tag editor for the first album. It checks that each of
 * four fields follows a TextView with its label in the same parent, then renames the album and
 * saves from the toolbar. The number of songs under the new name must equal the album's count
 * before the edit. A second editor, for the first set from getMusicSets(-4, false), must show the
 * artist label somewhere under its artist field's parent.
 */
package jobs.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * An album renamed in the set tag editor, whose fields are labelled, renames it for all its songs in the library;
 * an artist's editor labels its field.
 */
@RunWith(RobolectricTestRunner.class)
public class EditSetTagsJobTest {

    @Test
    public void albumRenameReachesItsSongs() throws Exception {
        Run.media();
        // the test songs are smaller than the scan's default minimum size
        Preferences.getInstance().putBoolean("pref_exclude_music_by_size", false);
        // The scan is only scheduled, so the loop below polls until albums appear.
        MediaScanManager.getInstance().scheduleScan();
        ArrayList<MusicSet> albums = new ArrayList<>();
        // At most five rounds of Run.idle(7000), each 3 s of real sleep and 7 s of looper time;
        // the loop stops once any album shows.
        for (int i = 0; i < 5 && albums.isEmpty(); i++) {
            Run.idle(7000);
            albums = MusicDao.getInstance().getMusicSets(-5, false);
        }
        MusicSet album = albums.get(0);
        // Counted before the edit, so the check can show that every song moved to the new name,
        // not just some of them.
        int songs = MusicDao.getInstance().queryMusics(album, false).size();
        assertTrue(songs > 0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEditTags.class)
                .putExtra("KEY_MUSIC_SET", album);
        ActivityEditTags activity = Robolectric.buildActivity(ActivityEditTags.class, intent).setup().get();
        // each field has its label above it
        String[] ids = {"music_edit_album", "music_edit_artist", "music_edit_genre", "music_edit_year"};
        int[] labels = {R.string.album, R.string.artist, R.string.tag_edit_genre, R.string.tag_edit_year};
        for (int i = 0; i < ids.length; i++) {
            View field = Run.view(activity, ids[i]);
            ViewGroup form = (ViewGroup) field.getParent();
            // The label must be the sibling just before the field: for a field at index 3 in its
            // parent, the child at index 2 must be a TextView with that text.
            assertEquals(activity.getString(labels[i]), ((TextView) form.getChildAt(form.indexOfChild(field) - 1)).getText().toString());
        }
        ((EditText) Run.view(activity, "music_edit_album")).setText("Renamed Album");
        ((Toolbar) Run.view(activity, "toolbar")).getMenu().performIdentifierAction(R.id.menu_save, 0);
        // Allows two seconds for the save to reach the library before the sets are read again.
        Run.idle(2000);

        // Stays 0 if no set carries the new name, which fails against songs, already shown to be
        // above 0.
        int renamed = 0;
        for (MusicSet set : MusicDao.getInstance().getMusicSets(-5, false)) {
            if ("Renamed Album".equals(set.name)) {
                renamed = MusicDao.getInstance().queryMusics(set, false).size();
            }
        }
        assertEquals(songs, renamed);

        // an artist's editor labels its field too
        ActivityEditTags artist = Robolectric.buildActivity(ActivityEditTags.class, new Intent(activity, ActivityEditTags.class)
                .putExtra("KEY_MUSIC_SET", MusicDao.getInstance().getMusicSets(-4, false).get(0))).setup().get();
        // This asks only that the label appears somewhere under the field's parent, not that it
        // sits right before the field.
        assertNotNull(Run.withText((View) Run.view(artist, "music_edit_artist").getParent(), artist.getString(R.string.artist)));
    }
}
