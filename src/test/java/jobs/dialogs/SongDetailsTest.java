/*
 * Checks the song detail dialog and single-song sharing from a row's menu. The test scrolls to the
 * tagged song and opens Details from its menu. It finds the dialog among the activity's fragments
 * and checks its texts, year, track number and colours. Its edit button must start the tag editor.
 * A second menu, the first one in the pager, then shares a file through the app's FileProvider.
 */
package jobs.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.MusicDetailDialog;
import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.activity.MainActivity;
import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sound.effect.equalizer.musicplayer.R;

/** A song's menu shows its details (year and track from its tags), with a way to its tags, and shares its file. */
@RunWith(RobolectricTestRunner.class)
public class SongDetailsTest {

    @Test
    public void detailsThenShare() throws Exception {
        MainActivity activity = Run.main().get();
        View pager = RemoveSongTest.pager(activity);
        String title = "Sine Song";
        // the tagged song is the last row
        ((RecyclerView) Run.view(activity, "recyclerview")).scrollToPosition(2);
        Run.idle(500);
        // The title's TextView sits two levels below the row that holds the menu button.
        View row = (View) Run.withText(pager, title).getParent().getParent();
        row.findViewById(R.id.music_item_menu).performClick();
        Run.clickMenu(R.string.details);
        Run.idle(1000);
        // The loop keeps the last MusicDetailDialog found; if none is open, dialog stays null and
        // the next assertion fails with a NullPointerException.
        MusicDetailDialog dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MusicDetailDialog) {
                dialog = (MusicDetailDialog) f;
            }
        }
        assertTrue(Run.texts(dialog.getView()).contains(title));
        // The dialog must show the song's file path as well as its title.
        assertTrue(Run.texts(dialog.getView()).contains(dialog.music.folderPath));
        TextView year = dialog.getView().findViewById(R.id.tv_music_detail_year);
        // "2020" and, further down, track "1" come from the tags embedded in the Sine Song file.
        assertEquals("2020", year.getText().toString());
        // the value reads light on the dark dialog, beside its label
        assertTrue(android.graphics.Color.luminance(year.getCurrentTextColor()) > 0.5f);
        assertTrue(Run.texts((View) year.getParent()).contains("Year"));
        assertEquals("1", ((TextView) dialog.getView().findViewById(R.id.tv_music_detail_number)).getText().toString());
        dialog.getView().findViewById(R.id.dialog_button_edit).performClick();
        // Run.started gives back the intent the activity asked to start, so this checks which
        // screen the edit button opens.
        assertEquals(ActivityEditTags.class.getName(), Run.started(activity).getComponent().getClassName());

        // findViewById returns the first music_item_menu in the pager's hierarchy, so this shares
        // whichever song's row comes first, not necessarily the tagged one.
        pager.findViewById(R.id.music_item_menu).performClick();
        Run.clickMenu(R.string.share_music);
        Run.idle(500);
        Intent send = Run.started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        // One song gives ACTION_SEND with a single EXTRA_STREAM, unlike the playlist's
        // ACTION_SEND_MULTIPLE.
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri song = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content Uri whose authority is the app's FileProvider, not a file Uri.
        assertEquals("sound.effect.equalizer.musicplayer.fileprovider", song.getAuthority());
    }
}
