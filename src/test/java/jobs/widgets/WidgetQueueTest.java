package jobs.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.prisario.music.entity.Music;
import com.prisario.music.model.player.widget.WidgetClickEventReceiver;
import com.prisario.music.model.player.widget.WidgetQueueService;
import com.prisario.music.widget.WidgetList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.player3.PlayerManager;
import jobs.Run;
import sound.effect.equalizer.musicplayer.R;

/** W2: the list widget's queue rows come from WidgetQueueService; tapping a row plays that position. */
@RunWith(RobolectricTestRunner.class)
public class WidgetQueueTest {
    @Test
    public void rowPlaysPosition() throws Exception {
        Run.play("Sine Song");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int id = widgets.createWidget(WidgetList.class, R.layout.widget_queue);
        Run.idle(500);

        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(WidgetQueueService.class).create().get()
                .onGetViewFactory(new Intent().putExtra("appWidgetId", new int[] {id}));
        rows.onCreate();
        assertEquals(PlayerManager.getInstance().getQueueSize(), rows.getCount());
        RemoteViews row = rows.getViewAt(2);
        // applied as the widget's list applies its rows
        RemoteViews.class.getMethod("addFlags", int.class)
                .invoke(row, RemoteViews.class.getField("FLAG_WIDGET_IS_COLLECTION_CHILD").getInt(null));
        View rowView = row.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        Music third = (Music) PlayerManager.getInstance().getQueue(true).get(2);
        String title = third.title;
        assertEquals(java.util.Arrays.asList("3", title, third.artist),
                Run.texts(rowView));

        // The widget's list hands the tapped row to the template that the widget set on it.
        ListView list = widgets.getViewFor(id).findViewById(R.id.widget_queue);
        list.performItemClick(rowView, 2, 2);
        Intent click = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .reduce((first, second) -> second).get();
        new WidgetClickEventReceiver().onReceive(RuntimeEnvironment.getApplication(), click);
        Run.idle(500);
        assertEquals(2, PlayerManager.getInstance().getQueuePosition());
        assertEquals(title, PlayerManager.getInstance().getCurrentMusic().title);
    }

    @After
    public void stop() {
        PlayerManager.getInstance().stopCurrent();
    }
}
