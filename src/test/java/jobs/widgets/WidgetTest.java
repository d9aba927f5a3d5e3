package jobs.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.prisario.music.activity.ActivityWidgetConfig;
import com.prisario.music.widget.Widget4x1White;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.player3.PlayerManager;
import jobs.Run;
import sound.effect.equalizer.musicplayer.R;
import start.StartApp;

/** A widget placed on the home screen shows the playing song, and its buttons drive the player. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.Launcher.class)
public class WidgetTest {
    @Test
    public void showsAndDrivesPlayer() throws Exception {
        Run.play("Sine Song");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int id = widgets.createWidget(Widget4x1White.class, R.layout.widget_4x2_2);
        Run.idle(500);
        View widget = widgets.getViewFor(id);
        assertEquals(Arrays.asList("Sine Song", "Test Artist"), Run.texts(widget).subList(0, 2));
        // on the 320 dp home screen, the word under the Shuffle button lies below its picture, not over it
        widget.measure(View.MeasureSpec.makeMeasureSpec(widget.getResources().getDisplayMetrics().widthPixels,
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        widget.layout(0, 0, widget.getMeasuredWidth(), widget.getMeasuredHeight());
        View shuffle = widget.findViewById(R.id.widget_mode_random);
        assertTrue(((ViewGroup) shuffle.getParent()).getChildAt(1).getTop() >= shuffle.getBottom());

        // Play, from the widget; its button then shows pause.
        // The launcher sends the button's broadcast, which the app's receiver takes.
        ViewFlipper playPause = widget.findViewById(R.id.widget_flipper_play_pause);
        playPause.performClick();
        // A busy machine may update the widget after the player has started.
        for (int i = 0; i < 20 && !(PlayerManager.getInstance().isPlaying() && playPause.getDisplayedChild() == 1); i++) {
            Run.idle(500);
        }
        assertTrue(PlayerManager.getInstance().isPlaying());
        assertEquals(1, playPause.getDisplayedChild());

        widget.findViewById(R.id.widget_setting).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityWidgetConfig.class.getName(), settings.getComponent().getClassName());
        assertEquals("4*2", settings.getStringExtra("KEY_WIDGET_CLASSIFY"));
    }

    @After
    public void stop() {
        PlayerManager.getInstance().stopCurrent();
    }
}
