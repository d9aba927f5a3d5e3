package jobs.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.prisario.music.activity.ActivityWidgetConfig;
import com.prisario.music.model.player.widget.WidgetClickEventReceiver;
import com.prisario.music.widget.Widget4x1White;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.player3.PlayerManager;
import jobs.Run;
import sound.effect.equalizer.musicplayer.R;

/** W1: a widget placed on the home screen shows the playing song, and its buttons drive the player. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.Launcher.class)
public class WidgetTest {
    /**
     * The launcher's merge of a partial update into the widget's views, which Robolectric's manager lacks (it drops
     * partiallyUpdateAppWidget, so the song text that the app sends that way never showed).
     */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
            for (int id : ids) {
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
            }
        }
    }

    /** A tap on the widget's view: the broadcast its pending intent carries reaches the app's receiver. */
    static void tap(View view) {
        view.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .reduce((first, second) -> second).get();
        new WidgetClickEventReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        Run.idle(500);
    }

    @Test
    public void showsAndDrivesPlayer() throws Exception {
        Run.play("Sine Song");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int id = widgets.createWidget(Widget4x1White.class, R.layout.widget_4x2_2);
        Run.idle(500);
        View widget = widgets.getViewFor(id);
        assertEquals(Arrays.asList("Sine Song", "Test Artist"), Run.texts(widget));

        tap(widget.findViewById(R.id.widget_next));
        String title = PlayerManager.getInstance().getCurrentMusic().title;
        assertEquals(Arrays.asList(title, PlayerManager.getInstance().getCurrentMusic().artist), Run.texts(widget));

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
