/*
 * Opens the widget picker screen in a fresh app state and checks its toolbar and its list of seven
 * sizes. It then taps the first size twice on the same activity. The first tap is made with the
 * shadow app-widget manager accepting pin requests: the test expects one bound widget of the 2x2
 * transparent provider and a success toast. The second tap is made after pinning is switched off
 * on that same shadow, and the test expects the newest dialog to hold the tips pager.
 */
package jobs.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityWidget;
import com.prisario.music.widget.Widget2x2Transparent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jobs.Run;

/**
 * A size tapped on the widget screen is pinned by the launcher, and the app says it succeeded; a launcher that
 * can't pin gets the tips.
 */
@RunWith(RobolectricTestRunner.class)
public class AddWidgetTest {
    @Test
    public void pinsWidget() throws Exception {
        Run.fresh();
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        ShadowAppWidgetManager widgets = shadowOf(manager);
        // The shadow refuses pin requests unless this is set, so without it the first tap would
        // take the tips path instead.
        widgets.setRequestPinAppWidgetSupported(true);
        ActivityWidget activity = Robolectric.buildActivity(ActivityWidget.class).setup().get();
        Toolbar toolbar = (Toolbar) Run.view(activity, "toolbar");
        assertEquals(activity.getString(sound.effect.equalizer.musicplayer.R.string.widgets), String.valueOf(toolbar.getTitle()));
        assertTrue(toolbar.getNavigationIcon() != null);
        RecyclerView sizes = (RecyclerView) Run.view(activity, "recycler_view");
        assertEquals(7, sizes.getAdapter().getItemCount());
        // The wait before the tap lets the list lay out its rows, since getChildAt returns null
        // for a row that is not attached yet.
        Run.idle(1000);
        sizes.getChildAt(0).performClick();
        Run.idle(500);
        // Row 0 is expected to be the 2x2 transparent size, so exactly one widget id is bound
        // under that provider after the pin.
        assertEquals(1, manager.getAppWidgetIds(new ComponentName(activity, Widget2x2Transparent.class)).length);
        assertEquals(activity.getString(sound.effect.equalizer.musicplayer.R.string.succeed),
                ShadowToast.getTextOfLatestToast());
        // The same shadow and the same activity are reused, so only this flag decides that the
        // repeated tap on row 0 now takes the branch for a launcher that can't pin.
        widgets.setRequestPinAppWidgetSupported(false);
        Run.idle(1000);
        sizes.getChildAt(0).performClick();
        Run.idle(500);
        // The pager is looked up in the most recent dialog, so it must be the one this second tap
        // opened.
        Run.onScreen(ShadowDialog.getLatestDialog().findViewById(
                sound.effect.equalizer.musicplayer.R.id.dialog_widget_pager));
    }
}
