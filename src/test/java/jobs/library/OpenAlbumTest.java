package jobs.library;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.fragment.MusicListAdapter;
import jobs.Run;
import sound.effect.equalizer.musicplayer.R;

/** L3: tapping an album in the Albums tab opens its screen with its songs. */
@RunWith(RobolectricTestRunner.class)
public class OpenAlbumTest {
    @Test
    public void albumShowsItsSongs() throws Exception {
        MainActivity main = Library.scanned();
        ((TabLayout) Run.view(main, "tab_layout")).getTabAt(2).select();
        Run.idle(1000);
        View page = ((RecyclerView) ((ViewPager2) Run.view(main, "view_pager")).getChildAt(0)).getLayoutManager().findViewByPosition(2);
        ((RecyclerView) page.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        Run.idle(500);
        Intent opened = Run.started(main);
        assertEquals(ActivityAlbumMusic.class.getName(), opened.getComponent().getClassName());

        ActivityAlbumMusic album = Robolectric.buildActivity(ActivityAlbumMusic.class, opened).setup().get();
        Run.idle(2000);
        RecyclerView songs = (RecyclerView) Run.view(album, "recyclerview");
        assertEquals(2, ((MusicListAdapter) songs.getAdapter()).musics.size());
    }
}
