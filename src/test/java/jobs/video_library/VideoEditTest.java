/*
 * Drives the multi-select edit screen: it starts VideoEditActivity with an edit set of -1 and a
 * select index of -1 over a folder holding one copied clip, waits for the list, taps the clip's
 * row and opens the delete confirmation from the toolbar menu. The first test checks the dialog
 * title's colour, ticks the box that removes the file as well, confirms, and checks the copy is
 * gone from disk. The second test rebuilds the activity first and checks that the same steps still
 * bring up the dialog.
 */
package jobs.video_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import app.videodialog.DeleteConfirmDialog;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.activity.VideoEditActivity;

import java.io.File;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sound.effect.equalizer.musicplayer.R;

/** In the multi-select screen, the picked videos are deleted after the confirmation, whose title reads light. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditTest {
    @Test
    public void deletesSelected() throws Exception {
        // The copy lives in a temporary folder, with the permission granted and the scan started,
        // so the deletion touches no test resource; the returned folder is checked at the end.
        File folder = Videos.media(true, "clip.mp4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class)
                .putExtra("KEY_EDIT_SET", new MediaSet(-1)).putExtra("KEY_EDIT_SELECT_INDEX", -1);
        VideoEditActivity activity = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();
        // The wait lets the scan and list load finish, since the tap below needs the clip's row
        // laid out as a child.
        Run.idle(1000);
        // Row 0 is the header with the count and size; row 1 is the clip.
        Videos.list(activity, "video_recyclerview").getChildAt(1).performClick();
        Toolbar toolbar = (Toolbar) Run.view(activity, "toolbar");
        // With one row picked, the title is video_select_media formatted with the count 1.
        assertEquals(activity.getString(R.string.video_select_media, 1), toolbar.getTitle().toString());
        MenuItem delete = toolbar.getMenu().findItem(R.id.menu_delete);
        // The menu listener is called directly with the found item instead of a click on the
        // toolbar.
        activity.onMenuItemClick(delete);
        Run.idle(500);
        // get() throws when no DeleteConfirmDialog was added, so the test fails here if the menu
        // did not open it.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DeleteConfirmDialog).findFirst().get();
        // The title reads light on the dark dialog.
        TextView title = dialog.getDialog().findViewById(R.id.dialog_title);
        // Color.luminance runs from 0 for black to 1 for white, so above 0.5 means the text colour
        // is on the light half.
        assertTrue(Color.luminance(title.getCurrentTextColor()) > 0.5f);
        // The box under the message deletes the file too.
        dialog.getDialog().findViewById(R.id.dialog_commen_delete_select).performClick();
        dialog.getDialog().findViewById(R.id.dialog_button_ok).performClick();
        // The longer wait leaves room for the deletion to finish before the file is checked.
        Run.idle(3000);
        assertFalse(new File(folder, "clip.mp4").exists());
    }

    @Test
    public void menuWorksAfterRotation() throws Exception {
        Videos.media(true, "clip.mp4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class)
                .putExtra("KEY_EDIT_SET", new MediaSet(-1)).putExtra("KEY_EDIT_SELECT_INDEX", -1);
        // The phone turns: the screen is made again and its list comes back from the saved state.
        VideoEditActivity activity = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().recreate().get();
        Run.idle(1000);
        // Row 1 again, because row 0 is the header.
        Videos.list(activity, "video_recyclerview").getChildAt(1).performClick();
        activity.onMenuItemClick(((Toolbar) Run.view(activity, "toolbar")).getMenu().findItem(R.id.menu_delete));
        Run.idle(500);
        // Only the presence of the dialog is checked after the rebuild; nothing is deleted in this
        // test.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DeleteConfirmDialog));
    }
}
