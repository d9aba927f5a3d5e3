/*
 * Scans the library, creates the playlist "Evening" and opens the song picker for it. It checks
 * that the first row shows no "Select" text and that the row's menu icon has a different tint when
 * selected. Select all and confirm must then put every listed song into the playlist and close the
 * picker.
 */
package jobs.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import androidx.core.widget.ImageViewCompat;

import androidx.recyclerview.widget.RecyclerView;

import app.library.MusicDao;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.entity.MusicSet;
import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sound.effect.equalizer.musicplayer.R;

/** The song picker adds the chosen songs to its playlist. */
@RunWith(RobolectricTestRunner.class)
public class AddSongsTest {

    @Test
    public void selectAllAddsEverySong() throws Exception {
        Run.scan();
        MusicSet playlist = MusicDao.getInstance().createPlaylist("Evening");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMusicSelect.class);
        intent.putExtra("KEY_MUSIC_SET", playlist);
        ActivityMusicSelect activity = Robolectric.buildActivity(ActivityMusicSelect.class, intent).setup().get();
        Run.idle(3000);
        // The count comes from the adapter before any selection; the later check assumes every
        // adapter item is a song.
        int songs = ((RecyclerView) Run.view(activity, "recyclerview")).getAdapter().getItemCount();
        assertTrue(songs > 0);
        View row = ((RecyclerView) Run.view(activity, "recyclerview")).getChildAt(0);
        Run.onScreen(row);
        // The row's texts are the failure message, so a failing run shows what the row displayed.
        assertFalse(Run.texts(row).toString(), Run.texts(row).contains("Select"));
        ColorStateList check = ImageViewCompat.getImageTintList(row.findViewById(R.id.music_item_menu));
        // The tint for the selected-and-enabled state, with 0 as fallback, must differ from the
        // default tint so chosen rows look different.
        assertNotEquals(check.getColorForState(new int[]{android.R.attr.state_selected, android.R.attr.state_enabled}, 0),
                check.getDefaultColor());
        Run.view(activity, "main_info_selectall").performClick();
        Run.view(activity, "button_confirm").performClick();
        Run.idle(3000);
        assertEquals(songs, MusicDao.getInstance().getMusics(playlist.id).size());
        assertTrue(activity.isFinishing());
    }
}
