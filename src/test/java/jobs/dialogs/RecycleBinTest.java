package jobs.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import app.library.MusicDao;
import com.prisario.music.activity.ActivityDeletedMusic;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import jobs.Run;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sound.effect.equalizer.musicplayer.R;

/** A song removed from the library waits in "Recently removed", where the user restores it or deletes its file. */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void restoreBringsTheSongBack() throws Exception {
        Music hum = Run.song("Low Hum");
        hum.repeatMode = 0;
        MusicDao.getInstance().hideMusics(List.of(hum));
        assertEquals(2, MusicDao.getInstance().getMusics(-1).size());
        ActivityDeletedMusic activity = opened();
        RecyclerView list = (RecyclerView) Run.view(activity, "recyclerview");
        assertEquals(1, list.getAdapter().getItemCount());
        list.getLayoutManager().findViewByPosition(0).performClick();
        Run.view(activity, "restore_deleted_music").performClick();
        Run.idle(2000);
        assertEquals(3, MusicDao.getInstance().getMusics(-1).size());
        // the bin holds it no more (the open list keeps its row until the screen opens again)
        assertTrue(MusicDao.getInstance().queryMusics(activity.musicSet, false).isEmpty());
    }

    @Test
    public void deleteRemovesTheFile() throws Exception {
        Run.fresh();
        File song = new File(folder.getRoot(), "tone.flac");
        Files.copy(new File("src/test/resources/media/music/tone.flac").toPath(), song.toPath());
        DuplicateFinderTest.library(folder.getRoot());
        // no all-files access: the delete goes through MediaStore's delete request, which the person allows
        Run.scopedStorage();
        Music music = MusicDao.getInstance().getMusics(-1).get(0);
        music.repeatMode = 0;
        // On a busy machine the library's own work after the scan may still be writing, and a hide that fails is
        // only logged: the song is removed again until the bin holds it.
        Run.idle(2000);
        for (int i = 0; i < 20 && MusicDao.getInstance().queryMusics(new MusicSet(-15), false).isEmpty(); i++) {
            MusicDao.getInstance().hideMusics(List.of(music));
            Run.idle(250);
        }
        ActivityDeletedMusic activity = opened();
        Run.view(activity, "main_info_selectall").performClick();
        Run.view(activity, "delete_source_file").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        Run.allow(activity);
        Run.idle(3000);
        assertFalse(song.exists());
        assertTrue(MusicDao.getInstance().queryMusics(activity.musicSet, false).isEmpty());
    }

    /** The bin's screen, once its worker thread has loaded the rows, which a busy machine takes longer to do. */
    private static ActivityDeletedMusic opened() {
        ActivityDeletedMusic activity = Robolectric.buildActivity(ActivityDeletedMusic.class).setup().get();
        RecyclerView list = (RecyclerView) Run.view(activity, "recyclerview");
        for (int i = 0; i < 120 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Run.idle(500);
        }
        return activity;
    }
}
