/*
 * Supplies the rows of a home-screen list widget from the player's play queue. onDataSetChanged
 * takes a snapshot of the queue, the current index and the text colours from the "List" widget's
 * drawer. getViewAt then builds each row from that snapshot, highlights the playing row and
 * attaches a fill-in intent that carries the row position.
 */
package app.widget;

import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.player3.PlayerManager;
import app.util.AppUtils;
import app.util.Logger;
import app.util4.Utils;
import app.widget.remote.WidgetViewBuilder;

import com.prisario.music.entity.Music;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public final class QueueRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    public final String packageName;
    public ArrayList songs;
    public int currentIndex;

    public int highlightColor;
    public int titleColor;
    public int artistColor;
    public int dividerColor;

    public QueueRemoteViewsFactory(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void onCreate() {
        boolean inCompany = Logger.inCompany;
        onDataSetChanged();
    }

    @Override
    public void onDataSetChanged() {
        boolean inCompany = Logger.inCompany;
        // The queue and position are only re-read here, so rows show stale data until the host
        // calls onDataSetChanged again.
        songs = PlayerManager.getInstance().getQueue(true);
        currentIndex = PlayerManager.getInstance().getQueuePosition();

        highlightColor = Utils.getConfigValue();
        ItemState itemState = PlayerManager.getInstance().widgetUpdater.findWidget("List");
        // The drawer's background state chooses between its light and dark text colours.
        boolean darkText = itemState.drawer.background.isActive();
        WidgetViewBuilder drawer = itemState.drawer;
        titleColor = drawer.getTextColor(R.id.widget_queue_item_title, darkText);
        artistColor = drawer.getTextColor(R.id.widget_queue_item_artist, darkText);
        dividerColor = drawer.getTextColor(R.id.widget_queue_item_divider, darkText);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        return AppUtils.sizeOf(songs);
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews views = new RemoteViews(packageName, R.layout.widget_queue_item);
        // The playing row uses the highlight colour for its number, title and artist; other rows
        // use the drawer colours.
        boolean selected = position == currentIndex;

        views.setInt(R.id.widget_queue_item_divider, "setBackgroundColor", dividerColor);

        views.setInt(R.id.widget_queue_item_position, "setTextColor",
            selected ? highlightColor : titleColor);
        views.setInt(R.id.widget_queue_item_title, "setTextColor",
            selected ? highlightColor : titleColor);
        views.setInt(R.id.widget_queue_item_artist, "setTextColor",
            selected ? highlightColor : artistColor);

        // The displayed number is one-based, so position 0 shows "1".
        views.setTextViewText(R.id.widget_queue_item_position, Integer.toString(position + 1));
        try {
            Music music = (Music) songs.get(position);
            views.setTextViewText(R.id.widget_queue_item_title, music.title);
            views.setTextViewText(R.id.widget_queue_item_artist, music.artist);
        } catch (Exception e) {
            views.setTextViewText(R.id.widget_queue_item_title, "unknown");
            views.setTextViewText(R.id.widget_queue_item_artist, "unknown");
        }

        Intent intent = new Intent("music_action_change_music2");
        // This intent is merged into the list's pending intent template, so a tap sends the tapped
        // queue position.
        intent.putExtra("music_action_data", position);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        views.setOnClickFillInIntent(R.id.widget_queue_item, intent);
        return views;
    }

    @Override
    public RemoteViews getLoadingView() {
        return new RemoteViews(packageName, R.layout.widget_queue_item);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, which hasStableIds declares stable.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
