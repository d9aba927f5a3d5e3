/*
 * Checks the two queue actions of a song's menu, using the three-song queue that the main screen's
 * play button starts. menu() shows a real MusicMenuPopup, finds the ListView inside the newest
 * popup window with find(), and clicks a row by index. Index 0 adds the song after the playing one
 * and index 1 appends it, as the queue sizes show. Each call waits 500 ms so the queue change
 * lands before the asserts read PlayerManager.
 */
package jobs.playback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import app.menu.MusicMenuPopup;

import app.player3.PlayerManager;
import jobs.Run;

/** A song's menu puts it after the playing song (play next) or at the end of the queue (add to queue). */
@RunWith(RobolectricTestRunner.class)
public class PlayNextTest {
    @Test
    public void playNextAndAddToQueue() throws Exception {
        MainActivity activity = Run.main().get();
        Run.view(activity, "main_control_play_pause").performClick();
        Run.idle(500);
        // Index 2 is the last of the three queued songs, so a copy placed right after the current
        // song is easy to tell from the original.
        Music last = (Music) PlayerManager.getInstance().getQueue(false).get(2);

        // The song menu of a library row (MusicItemHolder opens it on the row's menu button).
        menu(new MusicMenuPopup(activity, last, new MusicSet(-1)), activity, 0);
        // The queue grows from 3 to 4 and the original stays in place, so the song now stands in
        // the queue twice.
        assertEquals(4, PlayerManager.getInstance().getQueueSize());
        assertEquals(last, PlayerManager.getInstance().getQueue(false).get(PlayerManager.getInstance().getQueuePosition() + 1));

        menu(new MusicMenuPopup(activity, last, new MusicSet(-1)), activity, 1);
        // After the second action the queue holds 5 songs, and index 4 is its end.
        assertEquals(5, PlayerManager.getInstance().getQueueSize());
        assertEquals(last, PlayerManager.getInstance().getQueue(false).get(4));
    }

    /** Shows the menu and picks the item at index. */
    private static void menu(MusicMenuPopup popup, MainActivity activity, int index) {
        // The queue button only anchors the popup; any view attached to the window would do.
        popup.show(Run.view(activity, "main_control_queue"));
        // The popup is not tracked by the test, so Robolectric's record of the latest popup window
        // finds it; its content view wraps the list, hence the search.
        ListView items = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // The row index doubles as position and id, so the menu's item listener gets the same
        // value both ways.
        items.performItemClick(items.getChildAt(index), index, index);
        Run.idle(500);
    }

    /**
     * Depth-first search that returns the first ListView met in pre-order, or null when the tree
     * holds none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
