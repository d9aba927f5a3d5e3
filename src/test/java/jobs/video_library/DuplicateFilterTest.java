package jobs.video_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.event.progress.DataHelper;
import app.videodialog.DeleteConfirmDialog;

import com.prisario.video.activity.VideoActivityFilterDuplicate;

import java.io.File;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sound.effect.equalizer.musicplayer.R;

/** Two copies of one video make a duplicate group, its texts in the theme's colour; the toolbar's filter selects the extras, deleting them keeps one copy. */
@RunWith(RobolectricTestRunner.class)
public class DuplicateFilterTest {
    @Test
    public void deletesExtraCopy() throws Exception {
        File folder = Videos.media(true, "clip.mp4", "clip copy.mp4");
        VideoActivityFilterDuplicate activity = Robolectric.buildActivity(VideoActivityFilterDuplicate.class).setup().get();
        Run.idle(3000);
        assertEquals(1, activity.adapter.groups.size());
        Run.onScreen(Run.view(activity, "recycler_view"));
        Run.onScreen(Run.view(activity, "delete"));
        // the group's title takes the theme's text colour, readable on its background
        RecyclerView list = (RecyclerView) Run.view(activity, "recycler_view");
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.music_item_title);
        assertEquals(DataHelper.getInstance().getOrCreateProvider().getSizeA(), title.getCurrentTextColor());
        // The toolbar's menu: keep the first copy of each group, which selects the others.
        Run.view(activity, "menu_delete").performClick();
        Videos.pick(R.string.video_duplicate_filter_1);
        assertEquals(1, activity.adapter.selectedItems.size());
        Run.view(activity, "delete").performClick();
        Run.idle(500);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DeleteConfirmDialog).findFirst().get();
        // The box under the message deletes the file too.
        dialog.getDialog().findViewById(R.id.dialog_commen_delete_select).performClick();
        dialog.getDialog().findViewById(R.id.dialog_button_ok).performClick();
        Run.idle(3000);
        assertEquals(1, folder.list().length);
    }
}
