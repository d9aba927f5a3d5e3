/*
 * Opens the video equalizer from the player's "more" sheet and checks its preset label, colours,
 * switch and bands. The equalizer activity is built from the intent the player started. Its state
 * is read back from AudioEffects' static fields, which outlive the activity, so the switch is
 * checked against whatever value it held before. Choosing Dance from the preset dialog must set
 * the five band levels and the seek bars, and reopening the dialog must mark that preset. findList
 * walks a dialog's view tree for its list.
 */
package jobs.videoplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.video.activity.VideoActivityEqualizer;
import com.prisario.video.activity.VideoPlayActivity;

import app.audio2.AudioEffects;
import app.event.progress.DataHelper;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The "more" panel's Equalizer opens the video equalizer; a chosen preset sets the five bands. */
@RunWith(RobolectricTestRunner.class)
public class VideoEqualizerTest {
    @Test
    public void presetSetsTheBands() throws Exception {
        VideoPlayActivity player = WatchVideoTest.open();
        WatchVideoTest.tap(Run.view(player, "surface_overlay_view"));
        Run.view(player, "video_overlay_setting").performClick();
        Run.idle(500);
        RecyclerView more = (RecyclerView) Run.view(player, "recycler_player_more");
        more.measure(0, 0);
        more.layout(0, 0, 1080, 1920);
        // Row 1 of the more list is Equalizer; the click goes to its root view.
        more.findViewHolderForAdapterPosition(1).itemView.findViewById(sound.effect.equalizer.musicplayer.R.id.root).performClick();
        Intent intent = Run.started(player);
        assertTrue(intent.getBooleanExtra("player_state", false));

        VideoActivityEqualizer activity = Robolectric.buildActivity(VideoActivityEqualizer.class, intent).setup().get();
        Run.idle(500);
        assertEquals("Flat", activity.presetText.getText().toString());
        // the preset and the bands' labels take the theme's text colour, readable on its background
        int textColor = DataHelper.getInstance().getOrCreateProvider().getSizeA();
        assertEquals(textColor, activity.presetText.getCurrentTextColor());
        assertEquals(textColor, ((TextView) ((android.view.ViewGroup) Run.view(activity, "video_eq_bands")).getChildAt(0)).getCurrentTextColor());
        boolean enabled = AudioEffects.enabled;
        activity.equalizerBox.performClick();
        assertEquals(!enabled, AudioEffects.enabled);
        assertEquals(!enabled, activity.equalizerBox.isSelected());

        activity.presetText.performClick();
        Run.idle(500);
        // The preset dialog's list is found by walking its window's views.
        ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // the presets read in the theme's colour, not the dim track colour
        TextView row = list.getAdapter().getView(0, null, list).findViewById(sound.effect.equalizer.musicplayer.R.id.item_text);
        assertEquals(DataHelper.getInstance().getOrCreateProvider().getColorValue(), row.getCurrentTextColor());
        // Position 2 is Dance.
        list.performItemClick(null, 2, 2);
        Run.idle(500);
        assertEquals("Dance", activity.presetText.getText().toString());
        assertArrayEquals(new int[]{500, 300, -200, 400, 400}, AudioEffects.bandLevels);
        // A seek bar's progress is its band level plus BAND_RANGE, so band 1's level of 300 reads
        // 300 + BAND_RANGE.
        assertEquals(300 + VideoActivityEqualizer.BAND_RANGE, activity.bandSeeks[1].getProgress());
        // opened again, the list marks the preset in use
        activity.presetText.performClick();
        Run.idle(500);
        list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(list.getAdapter().getView(2, null, list).isSelected());
    }

    /**
     * Searches depth-first in child order and returns the first ListView found, or null if the
     * tree has none.
     */
    static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
