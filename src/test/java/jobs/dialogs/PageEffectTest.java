/*
 * Test that opens the page-effect dialog from the settings row, picks the effect at position 2 and
 * checks that the OK button's text colour equals the colour value of DataHelper's provider. After
 * OK is pressed, the index stored under preference_page_effect_index must be 2.
 */
package jobs.dialogs;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.PageEffectDialog;
import app.event.progress.DataHelper;
import app.util2.Preferences;
import com.prisario.music.activity.ActivitySetting;
import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sound.effect.equalizer.musicplayer.R;

/** The page effect row stores the effect the user picks. */
@RunWith(RobolectricTestRunner.class)
public class PageEffectTest {

    @Test
    public void pickedEffectIsStored() throws Exception {
        Run.fresh();
        ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        Run.idle(1000);
        Run.view(activity, "preference_page_effect").performClick();
        Run.idle(500);
        // The last PageEffectDialog among the activity's fragments is kept. If none was shown,
        // dialog stays null and the next line throws.
        PageEffectDialog dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PageEffectDialog) {
                dialog = (PageEffectDialog) f;
            }
        }
        RecyclerView effects = dialog.getView().findViewById(R.id.shuffle_setting_recycler);
        // findViewByPosition only returns a row that is laid out, so row 2 must already be bound
        // when the dialog opens.
        effects.getLayoutManager().findViewByPosition(2).performClick();
        TextView ok = dialog.getView().findViewById(R.id.dialog_button_ok);
        assertEquals(DataHelper.getInstance().getOrCreateProvider().getColorValue(), ok.getCurrentTextColor());
        ok.performClick();
        Run.idle(500);
        // The default is 0, so a missing key reads as 0 and only a stored pick of 2 passes.
        assertEquals(2, Preferences.getInstance().getInt("preference_page_effect_index", 0));
    }
}
