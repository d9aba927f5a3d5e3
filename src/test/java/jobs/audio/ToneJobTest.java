/*
 * Opens the equalizer's pager page 1, switches tempo on through its box and moves the tempo slider
 * to 15. It checks that the box is selected and that both the current group and TempoPresets hold
 * the tempo. It then checks that each of the six tone controls has the right label.
 */
package jobs.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.audio.effect.TempoPresets;
import app.equalizer.EqualizerManager;
import jobs.Run;
import sound.effect.equalizer.musicplayer.R;

/** The tone tab switches tempo on and moves the tempo, which reaches the tempo effect; each control has its label. */
@RunWith(RobolectricTestRunner.class)
public class ToneJobTest {

    @Test
    public void tempoDragReachesTheTempoEffect() throws Exception {
        Run.media();
        ActivityEqualizer activity = Robolectric.buildActivity(ActivityEqualizer.class).setup().get();
        ((ViewPager2) Run.view(activity, "equalizer_view_pager")).setCurrentItem(1, false);
        Run.idle(1000);
        Run.view(activity, "tempo_box").performClick();
        SeekBar tempo = (SeekBar) Run.view(activity, "equalizer_tempo");
        Run.onScreen(tempo);
        // Progress 15 is expected to read as tempo 0.75 in both the group and
        // TempoPresets.tempoPosition.
        tempo.setProgress(15, true);
        Run.idle(500);

        assertTrue(((SelectBox) Run.view(activity, "tempo_box")).isSelected());
        assertTrue(EqualizerManager.getInstance().currentGroup.tempoEnable);
        assertEquals(0.75f, EqualizerManager.getInstance().currentGroup.tempo.tempo, 0.001f);
        assertTrue(TempoPresets.enabled);
        assertEquals(0.75f, TempoPresets.tempoPosition, 0.001f);
        // each of the six controls is labelled at the start of its row
        String[] ids = {"equalizer_tempo", "equalizer_pitch", "equalizer_balance_rotate", "equalizer_simple_rate_rotate", "equalizer_volume", "equalizer_amplifier_seek"};
        int[] labels = {R.string.effect_tone_tempo, R.string.effect_tone_pitch, R.string.effect_tone_balance, R.string.effect_tone_rate, R.string.effect_tone_volume, R.string.effect_tone_amplifier};
        // ids and labels are paired by index, so both arrays must keep the same length and order.
        for (int i = 0; i < ids.length; i++) {
            // The label is the first child of the row that holds each control.
            ViewGroup row = (ViewGroup) Run.view(activity, ids[i]).getParent();
            assertEquals(activity.getString(labels[i]), ((TextView) row.getChildAt(0)).getText().toString());
        }
    }
}
