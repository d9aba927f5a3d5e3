package jobs.playback;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.prisario.music.activity.ActivityPlayQueue;

import app.player3.PlayerManager;
import jobs.Run;

/** N3: the queue screen lists the queue, and clearing it (after the confirm dialog) empties it. */
@RunWith(RobolectricTestRunner.class)
public class PlayQueueTest {
    @Test
    public void listsAndClearsQueue() throws Exception {
        Run.view(Run.main().get(), "main_control_play_pause").performClick();
        ActivityPlayQueue activity = Robolectric.buildActivity(ActivityPlayQueue.class).setup().get();
        Run.idle(500);
        assertEquals(3, ((RecyclerView) Run.view(activity, "recyclerview")).getAdapter().getItemCount());
        assertEquals("1/3", ((TextView) Run.view(activity, "queue_info")).getText().toString());
        Run.onScreen(((RecyclerView) Run.view(activity, "recyclerview")).getChildAt(0));
        Run.onScreen(Run.view(activity, "queue_clear"));

        Run.view(activity, "queue_clear").performClick();
        Run.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(activity.getResources().getIdentifier("dialog_button_ok", "id", activity.getPackageName())).performClick();
        Run.idle(1000);
        assertEquals(0, PlayerManager.getInstance().getQueueSize());
        assertEquals("0/0", ((TextView) Run.view(activity, "queue_info")).getText().toString());
    }
}
