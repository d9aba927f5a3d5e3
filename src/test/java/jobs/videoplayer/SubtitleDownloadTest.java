/*
 * Drives the subtitle download sheet that the player's subtitle panel opens and checks what the
 * picked result leaves behind. Every view lookup goes through dialogView, which takes the last
 * fragment of the activity's support fragment manager as the sheet on top. A step that opens
 * another dialog therefore changes which window later lookups search. The search test confirms,
 * picks the single result and confirms again, then compares the saved file with the copy under the
 * test's servers resources and checks the toast and the shown cue; the language test checks that
 * English is marked.
 */
package jobs.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.video.activity.VideoPlayActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The subtitle panel's download searches OpenSubtitles for the title; the picked result (a name with a space) is
 * saved and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleDownloadTest {
    /** The view with this id name in the dialog fragment on top. */
    static android.view.View dialogView(VideoPlayActivity player, String idName) {
        List<Fragment> all = player.getSupportFragmentManager().getFragments();
        // The top fragment must be a DialogFragment; an empty list makes get(-1) throw.
        DialogFragment dialog = (DialogFragment) all.get(all.size() - 1);
        return dialog.getDialog().getWindow().getDecorView().findViewById(
                player.getResources().getIdentifier(idName, "id", player.getPackageName()));
    }

    /** The video's player with the subtitle download sheet open over it. */
    private static VideoPlayActivity withDownloadSheet() throws Exception {
        VideoPlayActivity player = WatchVideoTest.open();
        // Showing progressTip opens the subtitle panel, where the download button is.
        player.gestureController.progressTip.show();
        Run.view(player, "subtitle_download").performClick();
        Run.idle(500);
        return player;
    }

    /** The list with this id name in the dialog on top, laid out so that its rows are there. */
    private static RecyclerView laidOut(VideoPlayActivity player, String idName) {
        RecyclerView list = (RecyclerView) dialogView(player, idName);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void searchPickAndShow() throws Exception {
        VideoPlayActivity player = withDownloadSheet();
        // The first confirm searches; the second, after a row is picked, downloads.
        dialogView(player, "subtitle_confirm").performClick();
        Run.idle(2000);
        Run.idle(2000);
        RecyclerView results = laidOut(player, "subtitle_search_recycler");
        assertEquals(1, results.getAdapter().getItemCount());
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        dialogView(player, "subtitle_confirm").performClick();
        Run.idle(2000);
        Run.idle(2000);

        File saved = new File(app.settings2.StoragePaths.subtitleDir, "clip one.srt");
        // The player's current item keeps the path of its subtitle file in album.
        assertEquals(saved.getPath(), player.currentItem.album);
        assertEquals(Files.readString(new File("src/test/resources/servers/api.opensubtitles.org/subtitles/en/clip one.srt").toPath()),
                Files.readString(saved.toPath()));
        assertEquals("clip one.srt downloaded", ShadowToast.getTextOfLatestToast());
        // The downloaded file's cue for the current time is shown over the video.
        assertEquals("Still blue.", player.subtitleView.getText().toString().trim());
    }

    @Test
    public void languageListMarksTheChosen() throws Exception {
        VideoPlayActivity player = withDownloadSheet();
        List<Fragment> all = player.getSupportFragmentManager().getFragments();
        ((android.view.View.OnClickListener) all.get(all.size() - 1)).onClick(dialogView(player, "subtitle_language"));
        Run.idle(500);
        RecyclerView languages = laidOut(player, "subtitle_language_recycler2");
        android.view.View english = Run.withText(languages, "English");
        // The row holding the English text is that text's grandparent, and its select marker must
        // be selected.
        assertTrue(((android.view.View) english.getParent().getParent()).findViewById(
                player.getResources().getIdentifier("language_item_select", "id", player.getPackageName())).isSelected());
    }
}
