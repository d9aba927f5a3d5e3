/*
 * Test that follows the path from the settings screen to the language list and back. The settings
 * row's click must start ActivitySelectLanguage, and that screen is then built from the very
 * intent the row sent. A row is picked and the start button pressed. The chosen code must then be
 * stored in Preferences under preference_local_language, and the language screen must be
 * finishing.
 */
package jobs.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.util2.Preferences;
import com.prisario.music.activity.ActivitySelectLanguage;
import com.prisario.music.activity.ActivitySetting;
import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The language row opens the language list; the language picked there is stored. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    public void pickedLanguageIsStored() throws Exception {
        Run.fresh();
        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        Run.idle(1000);
        Run.view(settings, "preference_select_language").performClick();
        Intent open = Run.started(settings);
        assertEquals(ActivitySelectLanguage.class.getName(), open.getComponent().getClassName());
        // Building the screen from the captured intent hands it whatever extras the settings row
        // put there, as a real launch would.
        ActivitySelectLanguage activity = Robolectric.buildActivity(ActivitySelectLanguage.class, open).setup().get();
        Run.idle(500);
        RecyclerView list = (RecyclerView) Run.view(activity, "recycler_language");
        // rows: system default, English, Portuguese, ...
        list.getLayoutManager().findViewByPosition(2).performClick();
        Run.view(activity, "btn_start").performClick();
        // Position 2 in the list is Portuguese, so the stored value must be "pt". The "" default
        // means a missing key fails the assertion instead of passing.
        assertEquals("pt", Preferences.getInstance().getString("preference_local_language", ""));
        assertTrue(activity.isFinishing());
    }
}
