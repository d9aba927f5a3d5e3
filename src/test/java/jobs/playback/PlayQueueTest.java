/*
 * Drives the queue screen and PlayerManager's queue in three separate tests. The first reads the
 * list and its "position/size" label, then clears the queue through the confirm dialog. The second
 * puts a song in the queue twice ahead of the playing one, removes it, and checks that playback
 * stays on the same song. The third drags a row by its handle with synthetic touch events, reloads
 * the screen, and checks both the queue and the redrawn row.
 */
package jobs.playback;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.prisario.music.activity.ActivityPlayQueue;
import com.prisario.music.entity.Music;

import app.library.MusicDao;
import app.player3.PlayerManager;
import jobs.Run;

/**
 * The queue screen lists the queue, clearing it (after the confirm dialog) empties it, and a row dragged by its
 * handle keeps its new place.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayQueueTest {
    @Test
    public void listsAndClearsQueue() throws Exception {
        Run.view(Run.main().get(), "main_control_play_pause").performClick();
        ActivityPlayQueue activity = Robolectric.buildActivity(ActivityPlayQueue.class).setup().get();
        Run.idle(500);
        // The main screen's play button queues three songs, so the adapter shows 3 rows and the
        // label reads "1/3": first song, three in all.
        assertEquals(3, ((RecyclerView) Run.view(activity, "recyclerview")).getAdapter().getItemCount());
        assertEquals("1/3", ((TextView) Run.view(activity, "queue_info")).getText().toString());
        Run.onScreen(((RecyclerView) Run.view(activity, "recyclerview")).getChildAt(0));
        Run.onScreen(Run.view(activity, "queue_clear"));

        // Clearing only asks for confirmation at this point; the queue empties when the dialog's
        // OK button is pressed.
        Run.view(activity, "queue_clear").performClick();
        Run.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The OK button is looked up by its resource name, as the dialog's layout belongs to the
        // app's package.
        dialog.findViewById(activity.getResources().getIdentifier("dialog_button_ok", "id", activity.getPackageName())).performClick();
        Run.idle(1000);
        assertEquals(0, PlayerManager.getInstance().getQueueSize());
        // With nothing queued, both numbers in the label drop to 0.
        assertEquals("0/0", ((TextView) Run.view(activity, "queue_info")).getText().toString());
    }

    @Test
    public void removingSongsBeforeTheCurrentKeepsIt() throws Exception {
        Run.scan();
        ArrayList<Music> all = MusicDao.getInstance().getMusics(-16);
        // the first song stands twice in the queue, before the one that plays
        ArrayList<Music> queue = new ArrayList<>(all);
        // With three songs in all the queue becomes [A, A, B, C], and B at index 2 is the song
        // that plays.
        queue.add(0, all.get(0));
        PlayerManager.getInstance().playFromList(queue, all.get(1), 0);
        Run.idle(500);
        // Only A is removed, yet both of its copies go: 4 − 2 leaves 2 songs, [B, C].
        PlayerManager.getInstance().removeMusics(new ArrayList<>(all.subList(0, 1)));
        Run.idle(500);
        assertEquals(2, PlayerManager.getInstance().getQueueSize());
        // B's index moves from 2 to 0, and playback must follow the song rather than the old
        // index.
        assertEquals(all.get(1).title, PlayerManager.getInstance().getCurrentMusic().title);
    }

    @Test
    public void draggedRowKeepsItsPlace() throws Exception {
        Run.fresh();
        Run.play("beep");
        ActivityPlayQueue activity = Robolectric.buildActivity(ActivityPlayQueue.class).setup().get();
        // the queue save that playing posted (it reloads the list) comes before the drag
        Run.idle(3000);
        RecyclerView list = (RecyclerView) Run.view(activity, "recyclerview");
        String first = ((Music) PlayerManager.getInstance().getQueue(false).get(0)).title;
        View handle = list.getChildAt(0).findViewById(activity.getResources().getIdentifier("music_item_drag", "id", activity.getPackageName()));
        int[] at = new int[2];
        int[] listAt = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(listAt);
        // The handle's window position minus the list's window position gives the handle's offset
        // inside the list; adding half its size aims the touch at its centre.
        float x = at[0] - listAt[0] + handle.getWidth() / 2f;
        float y = at[1] - listAt[1] + handle.getHeight() / 2f;
        // The drag is measured in rows: six moves of a quarter row each carry the finger 1.5 rows
        // down, and the lift lands there too.
        float row = list.getChildAt(0).getHeight();
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x, y + row * i / 4, 0));
            // Idling between moves lets each move's 20 ms gap pass on the looper, so the drag
            // advances step by step instead of all at once.
            Run.idle(20);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y + row * 1.5f, 0));
        // While the dropped row settles, the queue reloads (as on a queue change): its row leaves the window inside
        // that layout pass, where ItemTouchHelper ends the drag.
        activity.onRefresh();
        Run.idle(1000);
        // 1.5 rows down takes the first song past its neighbour, so it ends at index 1 in the
        // queue and in the second visible row.
        assertEquals(first, ((Music) PlayerManager.getInstance().getQueue(false).get(1)).title);
        assertEquals(first, ((TextView) list.getChildAt(1).findViewById(activity.getResources().getIdentifier("music_item_title", "id", activity.getPackageName()))).getText().toString());
    }
}
