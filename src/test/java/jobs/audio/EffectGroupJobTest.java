/*
 * Checks the effect group list. The group in row 1 has its name captured and its use button
 * tapped, after which the header, that row's label ("In use") and the stored "key_effect_group"
 * flag must all show it. The same row's more button then opens a dialog whose edit item must start
 * the equalizer with the current group passed as the "effectGroup" extra.
 */
package jobs.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.activity.ActivityEqualizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.equalizer.EqualizerManager;
import jobs.Run;
import sound.effect.equalizer.musicplayer.R;

/** A preset's "use" makes it the current group; its menu opens it in the equalizer for editing. */
@RunWith(RobolectricTestRunner.class)
public class EffectGroupJobTest {

    @Test
    public void useThenDeleteAGroup() throws Exception {
        Run.media();
        ActivityEffectGroup activity = Robolectric.buildActivity(ActivityEffectGroup.class).setup().get();
        Run.idle(1000);
        RecyclerView list = (RecyclerView) Run.view(activity, "effect_group_recycle_view");
        // the list opens at the current group
        list.scrollToPosition(0);
        Run.idle(100);
        View item = list.getLayoutManager().findViewByPosition(1);
        TextView nameView = item.findViewById(R.id.group_effect_item_name);
        // The name is read before the click so the header can later be compared with the group
        // that was chosen.
        String name = nameView.getText().toString();
        // the cell gives the name room for its text
        assertTrue(nameView.getWidth() - nameView.getTotalPaddingLeft() - nameView.getTotalPaddingRight() >= nameView.getPaint().measureText(name));
        item.findViewById(R.id.group_effect_item_use).performClick();
        Run.idle(500);

        assertEquals(name, activity.headerHolder.groupName.getText().toString());
        assertEquals("In use", ((TextView) list.getLayoutManager().findViewByPosition(1)
                .findViewById(R.id.group_effect_item_use)).getText().toString());
        assertTrue(EqualizerManager.getInstance().preferences.getBoolean("key_effect_group"));

        // Row 1 is looked up again after the click instead of reusing the earlier view.
        item = list.getLayoutManager().findViewByPosition(1);
        item.findViewById(R.id.group_effect_item_more).performClick();
        Run.idle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.edit).performClick();
        // Only the launched Intent is inspected: its target class and the group it carries.
        Intent edit = Run.started(activity);
        assertEquals(ActivityEqualizer.class.getName(), edit.getComponent().getClassName());
        assertEquals(EqualizerManager.getInstance().currentGroup, edit.getParcelableExtra("effectGroup"));
    }
}
