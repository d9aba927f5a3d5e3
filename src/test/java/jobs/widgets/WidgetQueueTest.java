/*
 * Plays a song, places a list widget through the shadow app-widget manager, and builds the queue
 * service's row factory for that widget id. The test checks that the factory gives one row per
 * queue item. It then applies row 0 the way a collection list would and reads its texts. It sends
 * the widget's click template, filled in from that row, and expects the player to jump to position
 * 0 with the first song.
 */
package jobs.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.prisario.music.entity.Music;
import com.prisario.music.model.player.widget.WidgetQueueService;
import com.prisario.music.widget.WidgetList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import app.player3.PlayerManager;
import jobs.Run;
import sound.effect.equalizer.musicplayer.R;

/** The list widget's queue rows come from WidgetQueueService; tapping a row plays that position. */
@RunWith(RobolectricTestRunner.class)
public class WidgetQueueTest {
    @Test
    public void rowPlaysPosition() throws Exception {
        Run.play("Sine Song");
        int playing = PlayerManager.getInstance().getQueuePosition();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // The shadow inflates the queue layout for the list widget provider and returns the new
        // widget's id.
        int id = widgets.createWidget(WidgetList.class, R.layout.widget_queue);
        Run.idle(500);

        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(WidgetQueueService.class).create().get()
                .onGetViewFactory(new Intent().putExtra("appWidgetId", new int[] {id}));
        rows.onCreate();
        assertEquals(PlayerManager.getInstance().getQueueSize(), rows.getCount());
        // The flag is read and set by reflection. With it, apply treats the row as a list child,
        // so the row's click is stored as a fill-in response under the internal tag that is read
        // below.
        RemoteViews row = rows.getViewAt(0);
        // applied as the widget's list applies its rows
        RemoteViews.class.getMethod("addFlags", int.class)
                .invoke(row, RemoteViews.class.getField("FLAG_WIDGET_IS_COLLECTION_CHILD").getInt(null));
        View rowView =
                row.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        Music first = (Music) PlayerManager.getInstance().getQueue(true).get(0);
        String title = first.title;
        // The row shows its position counted from one, so row 0 reads "1", followed by the title
        // and the artist.
        assertEquals(java.util.Arrays.asList("1", title, first.artist), Run.texts(rowView));

        // The launcher fills the row's intent into the template that the widget set on its list and sends it.
        View item = rowView.findViewById(R.id.widget_queue_item);
        // The internal tag id is not public API, so it is looked up by reflection on
        // com.android.internal.R.
        Object response = item.getTag(Class.forName("com.android.internal.R$id").getField("fillInIntent").getInt(null));
        PendingIntent template = (PendingIntent) widgets.getViewFor(id).findViewById(R.id.widget_queue).getTag();
        // The row's fill-in intent is merged into the template by PendingIntent.send, as a
        // launcher does when a row is tapped.
        template.send(RuntimeEnvironment.getApplication(), 0, ReflectionHelpers.getField(response, "mFillIntent"));
        Run.idle(500);
        // The song playing before the tap was not at position 0, so reaching position 0 proves the
        // tap moved the player.
        assertTrue(playing != 0);
        assertEquals(0, PlayerManager.getInstance().getQueuePosition());
        assertEquals(title, PlayerManager.getInstance().getCurrentMusic().title);
    }

    @After
    public void stop() {
        PlayerManager.getInstance().stopCurrent();
    }
}
