package jobs.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityWidgetConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util2.Preferences;
import app.widget.ThemeStyle;
import jobs.Run;

/** W4: a background chosen for a widget size shows in the preview and is kept for that size on save. */
@RunWith(RobolectricTestRunner.class)
public class WidgetConfigTest {
    @Test
    public void savesBackground() throws Exception {
        Run.fresh();
        Intent intent = new Intent().putExtra("KEY_WIDGET_CLASSIFY", "4*2").putExtra("appWidgetId", 7);
        ActivityWidgetConfig activity = Robolectric.buildActivity(ActivityWidgetConfig.class, intent).setup().get();
        RecyclerView themes = (RecyclerView) Run.view(activity, "widget_theme_recycler");
        themes.scrollToPosition(3);
        Run.idle(100);
        Run.onScreen(themes.findViewHolderForAdapterPosition(3).itemView);
        themes.findViewHolderForAdapterPosition(3).itemView.performClick();
        ThemeStyle chosen = (ThemeStyle) activity.themeAdapter.items.get(3);
        assertEquals(chosen.resId, shadowOf(activity.previewImage.getDrawable()).getCreatedFromResId());

        Run.onScreen(Run.view(activity, "widget_save"));
        Run.view(activity, "widget_save").performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(chosen.index, Preferences.getInstance().getInt("4*2_bg_res_index", -1));
        assertEquals(chosen.type, Preferences.getInstance().getInt("4*2_bg_style", -1));
    }
}
