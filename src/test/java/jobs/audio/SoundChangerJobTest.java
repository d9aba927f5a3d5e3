/*
 * Opens the equalizer's pager page 2. Compressor row 1 must stay disabled until the sound changer
 * switch is tapped. Tapping the switch and then that row must select it and record
 * soundChangerEnable and compressorIndex 1 in the current group. CompressorEffect must then be
 * enabled with a gain of 20.
 */
package jobs.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.prisario.music.activity.ActivityEqualizer;
import com.un4seen.bass.BASS_FX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.audio.effect.CompressorEffect;
import app.equalizer.EqualizerManager;
import jobs.Run;

/** The sound changer switch enables the effect rows, and a compressor preset reaches the compressor. */
@RunWith(RobolectricTestRunner.class)
public class SoundChangerJobTest {

    @Test
    public void compressorPresetIsChosenBehindTheSwitch() throws Exception {
        Run.media();
        ActivityEqualizer activity = Robolectric.buildActivity(ActivityEqualizer.class).setup().get();
        ((ViewPager2) Run.view(activity, "equalizer_view_pager")).setCurrentItem(2, false);
        Run.idle(1000);
        ViewGroup compress = (ViewGroup) Run.view(activity, "equalizer_compress_group");
        // Row 1 of the compressor group must be disabled before the switch is tapped.
        assertFalse(compress.getChildAt(1).isEnabled());

        Run.view(activity, "equalizer_sound_changer_box").performClick();
        // The row is clicked only after the switch, the order a user would follow.
        compress.getChildAt(1).performClick();
        Run.idle(500);

        assertTrue(compress.getChildAt(1).isSelected());
        assertTrue(EqualizerManager.getInstance().currentGroup.soundChangerEnable);
        assertEquals(1, EqualizerManager.getInstance().currentGroup.compressorIndex);
        assertTrue(CompressorEffect.enabled);
        // Compressor index 1 is expected to give fGain 20 in the BASS compressor parameters.
        assertEquals(20f, ((BASS_FX.BASS_BFX_COMPRESSOR2) CompressorEffect.slot.params).fGain, 0.01f);
    }
}
