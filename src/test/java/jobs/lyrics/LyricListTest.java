/*
 * Two runs of the lyric file list for one song. The first writes a matching .lrc and an unmatched
 * one, expects only the matching file to be listed, and picks it so the stored song points at its
 * path. The second long-presses the only row, deletes it through the file menu and a confirm
 * dialog, and expects the file to be gone and the list empty.
 */
package jobs.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.LrcFileOperationDialog;
import app.event.progress.DataHelper;
import app.library.MusicDao;

import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.entity.Music;

import java.io.File;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import sound.effect.equalizer.musicplayer.R;

/** The lyric list finds the song's .lrc files; picking one makes it the song's lyric. */
@RunWith(RobolectricTestRunner.class)
public class LyricListTest {
    @Test
    public void pickALyricFileForTheSong() throws Exception {
        File lrc = Run.lrc("Sine Song.lrc", "[00:00.00]First line\n").toFile();
        // Other.lrc is the file the list must leave out; with it present, the count of 1 below
        // shows the list keeps only the song's own file.
        Run.lrc("Other.lrc", "[00:00.00]Other\n");
        Music music = Run.song("Sine Song");
        ActivityLyricList activity = Robolectric.buildActivity(ActivityLyricList.class,
                new Intent().putExtra("KEY_MUSIC", music)).setup().get();
        Run.idle(1000);

        RecyclerView list = (RecyclerView) Run.view(activity, "recyclerview");
        Run.onScreen(list);
        assertEquals(1, activity.adapter.getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("Sine Song.lrc", ((TextView) row.itemView.findViewById(R.id.music_item_title)).getText().toString());
        row.itemView.performClick();
        Run.idle(300);

        Music stored = MusicDao.getInstance().getMusics(-16).get(MusicDao.getInstance().getMusics(-16).indexOf(music));
        // Picking the row stores the lyric file's full path in the song's fileName field.
        assertEquals(lrc.getPath(), stored.fileName);
        assertTrue(activity.isFinishing());
    }

    /** Deleting the song's lyric file (long press, delete, OK) takes it off the list and the disk. */
    @Test
    public void deletedFileLeavesTheList() throws Exception {
        File lrc = Run.lrc("Sine Song.lrc", "[00:00.00]First line\n").toFile();
        Music music = Run.song("Sine Song");
        ActivityLyricList activity = Robolectric.buildActivity(ActivityLyricList.class,
                new Intent().putExtra("KEY_MUSIC", music)).setup().get();
        Run.idle(1000);
        RecyclerView list = (RecyclerView) Run.view(activity, "recyclerview");
        // The list is measured and laid out at 480 × 800 by hand so that position 0 has a bound
        // row to long-press.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(1, activity.adapter.getItemCount());

        // the app's own folder is written and deleted in place (the legacy storage the manifest asks for)
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Run.idle(300);
        // The operation menu is taken as the activity's first fragment, so it has to be the only
        // one attached at this point.
        LrcFileOperationDialog menu = (LrcFileOperationDialog) activity.getSupportFragmentManager().getFragments().get(0);
        TextView delete = menu.getView().findViewById(R.id.lyric_delete);
        // The delete entry must be drawn in the theme provider's secondary text colour.
        assertEquals(DataHelper.getInstance().getOrCreateProvider().getSecondaryTextColor(), delete.getCurrentTextColor());
        delete.performClick();
        Run.idle(300);
        // The delete only goes ahead after OK on the confirm dialog, and the checks follow two
        // 2000 ms waits.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        Run.idle(2000);
        Run.idle(2000);
        assertFalse(lrc.exists());
        assertEquals(0, activity.adapter.getItemCount());
    }
}
