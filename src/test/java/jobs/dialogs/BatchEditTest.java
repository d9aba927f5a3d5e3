package jobs.dialogs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.library.MusicDao;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.MainActivity;
import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sound.effect.equalizer.musicplayer.R;

/** L15: a long press on a track opens batch edit with it selected; the user selects all and adds them to favourites. */
@RunWith(RobolectricTestRunner.class)
public class BatchEditTest {

    @Test
    public void selectAllThenFavourite() throws Exception {
        MainActivity activity = Run.main().get();
        View row = Run.view(activity, "view_pager").findViewById(R.id.music_item_menu);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        Intent intent = Run.started(activity);
        ActivityEdit edit = Robolectric.buildActivity(ActivityEdit.class, intent).setup().get();
        Run.idle(2000);
        assertEquals(edit.getString(R.string.select_music, 1), edit.toolbar.getTitle().toString());
        Run.view(edit, "main_info_selectall").performClick();
        assertEquals(edit.getString(R.string.select_musics, 3), edit.toolbar.getTitle().toString());
        ViewGroup menu = (ViewGroup) Run.view(edit, "music_edit_layout");
        View favourite = null;
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (Run.texts(menu.getChildAt(i)).contains(edit.getString(R.string.add_to_favourite_2))) {
                favourite = menu.getChildAt(i);
            }
        }
        favourite.performClick();
        Run.idle(2000);
        assertEquals(3, MusicDao.getInstance().getMusics(1).size());
    }
}
