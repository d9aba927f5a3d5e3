package jobs.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import app.library.MusicDao;
import com.prisario.music.activity.ActivityDeletedMusic;
import com.prisario.music.entity.Music;
import jobs.Run;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** L11: a song removed from the library waits in "Recently removed", where the user restores it. */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinTest {

    @Test
    public void restoreBringsTheSongBack() throws Exception {
        Music hum = Run.song("Low Hum");
        hum.repeatMode = 0;
        MusicDao.getInstance().hideMusics(List.of(hum));
        assertEquals(2, MusicDao.getInstance().getMusics(-1).size());
        ActivityDeletedMusic activity = Robolectric.buildActivity(ActivityDeletedMusic.class).setup().get();
        Run.idle(2000);
        RecyclerView list = (RecyclerView) Run.view(activity, "recyclerview");
        assertEquals(1, list.getAdapter().getItemCount());
        list.getLayoutManager().findViewByPosition(0).performClick();
        Run.view(activity, "restore_deleted_music").performClick();
        Run.idle(2000);
        assertEquals(3, MusicDao.getInstance().getMusics(-1).size());
        // the bin holds it no more (the open list keeps its row until the screen opens again)
        assertTrue(MusicDao.getInstance().queryMusics(activity.musicSet, false).isEmpty());
    }
}
