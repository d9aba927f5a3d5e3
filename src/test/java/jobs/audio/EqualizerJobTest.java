package jobs.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.entity.EffectGroup;
import com.prisario.music.view.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.audio.effect.Equalizer2;
import app.equalizer.EqualizerManager;
import app.library.MusicDao;
import com.un4seen.bass.BASS_FX;
import jobs.Run;

/** The equalizer screen moves a band under a finger, and saving stores the settings as a new effect group. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerJobTest {

    @Test
    public void bandDragIsAppliedAndSavedAsGroup() throws Exception {
        Run.media();
        ActivityEqualizer activity = Robolectric.buildActivity(ActivityEqualizer.class).setup().get();
        // the screen opens on the tab used last
        ((ViewPager2) Run.view(activity, "equalizer_view_pager")).setCurrentItem(0, false);
        Run.idle(1000);
        ViewGroup bands = (ViewGroup) Run.view(activity, "equalizer_seek_group");
        ViewGroup row = (ViewGroup) bands.getChildAt(0);
        SeekBar band = (SeekBar) row.getChildAt(1);
        Run.onScreen(((ViewGroup) bands.getChildAt(18)).getChildAt(1));
        if (!Run.view(activity, "equalizer_box").isSelected()) {
            Run.view(activity, "equalizer_box").performClick();
        }
        // A finger drags band 0 sideways to its end: the pager around the bands must not take the drag.
        Run.drag(band, 10, 50, 40, 50, 70, 50, 100, 50);
        Run.idle(500);

        assertEquals(15f, EqualizerManager.getInstance().currentGroup.equalizer.getBandValue(0), 0.01f);
        assertEquals(1, EqualizerManager.getInstance().currentGroup.equalizer.effectId);
        // band 0 boosts by 4/15 of the slider value
        assertEquals(4f, ((BASS_FX.BASS_BFX_PEAKEQ) ((app.audio.effect.EffectHolder) Equalizer2.bands.get(0)).params).fGain, 0.01f);

        Run.view(activity, "equalizer_save").performClick();
        Run.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(sound.effect.equalizer.musicplayer.R.id.common_dialog_positive).performClick();
        Run.idle(500);
        boolean found = false;
        for (EffectGroup group : MusicDao.getInstance().getEffectGroupList(false)) {
            found |= group.equalizer.getBandValue(0) > 14f;
        }
        assertTrue("the new group holds the dragged band", found);
    }
}
