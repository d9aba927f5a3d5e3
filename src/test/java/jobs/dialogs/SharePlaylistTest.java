/*
 * Checks that sharing from a playlist's row menu sends every song in one multi-file share. The
 * test creates a playlist and stores a menu index, then builds the main screen. It opens the row
 * menu at list position 1, picks Share, and unwraps the share intent from the chooser the activity
 * started.
 */
package jobs.dialogs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import app.util2.Preferences;
import com.prisario.music.activity.MainActivity;
import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

/** A playlist's menu shares all of its songs at once. */
@RunWith(RobolectricTestRunner.class)
public class SharePlaylistTest {

    @Test
    public void sharesEverySong() throws Exception {
        Run.scan();
        Run.playlist("To share");
        // This is stored before the activity is built, so the value is already saved when the main
        // screen first starts.
        Preferences.getInstance().putInt(1, "preference_menu_index");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Run.idle(3000);
        RecyclerView list = (RecyclerView) Run.view(activity, "recyclerview");
        // findViewByPosition returns null for a row that is not laid out, so position 1 must
        // already be on screen after the wait.
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.music_item_menu).performClick();
        Run.clickMenu(R.string.share_music);
        Run.idle(1000);
        Intent chooser = Run.started(activity);
        // The started intent is the chooser, which wraps the real share intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> songs = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Three streams means all three library songs went into the one share.
        assertEquals(3, songs.size());
    }
}
