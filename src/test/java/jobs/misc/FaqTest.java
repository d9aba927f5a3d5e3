/*
 * Opens the FAQ list, expects nine entries, and scrolls to the fourth, whose numbered question is
 * about hiding files and whose answer starts collapsed. Tapping the header expands the answer,
 * which mentions the hidden folders, and its action button must start the hidden folders screen.
 */
package jobs.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FaqViewHolder;

import com.prisario.music.activity.ActivityFaq;
import com.prisario.music.activity.ActivityHiddenFolders;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sound.effect.equalizer.musicplayer.R;

/** The FAQ opens a question's answer, and its action link opens the hidden folders. */
@RunWith(RobolectricTestRunner.class)
public class FaqTest {

    @Test
    public void answerLinksToHiddenFolders() throws Exception {
        Run.fresh();
        ActivityFaq activity = Robolectric.buildActivity(ActivityFaq.class).setup().get();
        Run.idle(1000);
        RecyclerView list = (RecyclerView) Run.view(activity, "faq_list");
        assertEquals(9, list.getAdapter().getItemCount());
        // The item is scrolled into view first because findViewHolderForAdapterPosition returns
        // null for a position that is not laid out.
        list.scrollToPosition(3);
        Run.idle(100);
        FaqViewHolder hide = (FaqViewHolder) list.findViewHolderForAdapterPosition(3);
        // Adapter position 3 is shown as "4. " because the visible numbering starts at 1.
        assertEquals("4. " + activity.getString(R.string.faq_q_hide_files), hide.question.getText().toString());
        assertEquals(View.GONE, hide.expandPanel.getVisibility());

        hide.header.performClick();
        assertEquals(View.VISIBLE, hide.expandPanel.getVisibility());
        assertTrue(Run.texts(hide.expandPanel).contains(activity.getString(R.string.hidden_folders)));
        hide.actionButton.performClick();
        assertEquals(ActivityHiddenFolders.class.getName(), Run.started(activity).getComponent().getClassName());
    }
}
