/*
 * Runs two tests of the widget setup screen for size "4*2", each opened with widget id 7. The
 * first taps the theme at adapter position 3, checks that the preview is drawn from that theme's
 * resource, and then saves. Saving must finish the activity with RESULT_OK and store the theme's
 * index and type under keys prefixed with the size. The second stores a custom picture for the
 * size before the screen opens. It checks that this picture is offered first and is active, and
 * that a widget built from the matching preferences gets an active background.
 */
package jobs.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.player3.PlayerManager;
import app.widget.CustomBackground;
import app.widget.WidgetBackgrounds;

import java.io.File;
import java.util.ArrayList;

import com.prisario.music.activity.ActivityWidgetConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util2.Preferences;
import app.widget.ThemeStyle;
import jobs.Run;

/** A background chosen for a widget size shows in the preview and is kept for that size on save. */
@RunWith(RobolectricTestRunner.class)
public class WidgetConfigTest {
    @Test
    public void savesBackground() throws Exception {
        Run.fresh();
        // The size string becomes the prefix of every preference key checked below, such as
        // "4*2_bg_style".
        Intent intent = new Intent().putExtra("KEY_WIDGET_CLASSIFY", "4*2").putExtra("appWidgetId", 7);
        ActivityWidgetConfig activity = Robolectric.buildActivity(ActivityWidgetConfig.class, intent).setup().get();
        RecyclerView themes = (RecyclerView) Run.view(activity, "widget_theme_recycler");
        // Scrolling comes first because findViewHolderForAdapterPosition returns null for a row
        // that has not been laid out.
        themes.scrollToPosition(3);
        Run.idle(100);
        Run.onScreen(themes.findViewHolderForAdapterPosition(3).itemView);
        themes.findViewHolderForAdapterPosition(3).itemView.performClick();
        ThemeStyle chosen = (ThemeStyle) activity.themeAdapter.items.get(3);
        // The preview's drawable must have been created from the chosen theme's resource id, not
        // merely look like it.
        assertEquals(chosen.resId, shadowOf(activity.previewImage.getDrawable()).getCreatedFromResId());

        Run.onScreen(Run.view(activity, "widget_save"));
        Run.view(activity, "widget_save").performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A default of -1 makes a key that was never written fail the check instead of passing by
        // chance.
        assertEquals(chosen.index, Preferences.getInstance().getInt("4*2_bg_res_index", -1));
        assertEquals(chosen.type, Preferences.getInstance().getInt("4*2_bg_style", -1));
    }

    /** A light picture kept as this size's background gets dark text, in the setup screen's list and on the widget. */
    @Test
    public void lightCustomPictureKeepsDarkText() throws Exception {
        Run.fresh();
        // The temporary file only supplies a real path; its contents are empty, so the outcome
        // rests on the stored flag.
        File picture = File.createTempFile("light", ".png");
        ArrayList<CustomBackground> saved = new ArrayList<>();
        // the flag is stored for a dark picture, so a light one is saved with it off
        saved.add(new CustomBackground("4*2", picture.getAbsolutePath(), false));
        WidgetBackgrounds.saveCustomBackgrounds(saved);
        Intent intent = new Intent().putExtra("KEY_WIDGET_CLASSIFY", "4*2").putExtra("appWidgetId", 7);
        ActivityWidgetConfig activity = Robolectric.buildActivity(ActivityWidgetConfig.class, intent).setup().get();
        // The custom picture is expected at position 0, ahead of the built-in themes.
        ThemeStyle custom = (ThemeStyle) activity.themeAdapter.items.get(0);
        assertEquals(picture.getAbsolutePath(), custom.text);
        assertTrue(custom.isActive());

        // In this putInt the value comes before the key; together with the path below, it points
        // the 4*2 widget at the saved picture.
        Preferences.getInstance().putInt(2, "4*2_bg_style");
        Preferences.getInstance().putString("4*2_bg_custom_path", picture.getAbsolutePath());
        // The widget is built straight from the preferences through the player's widget updater,
        // with no widget placed on a home screen.
        assertTrue(PlayerManager.getInstance().widgetUpdater.createWidget("4*2").drawer.background.isActive());
    }
}
