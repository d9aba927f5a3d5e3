/*
 * Caches the position, title and artist text views of one queue row. It is a plain object, not a
 * RecyclerView holder, so it carries no adapter position and does no binding of its own.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import sound.effect.equalizer.musicplayer.R;

public final class QueueItemHolder {
    public final TextView positionView;
    public final TextView titleView;
    public final TextView artistView;

    public QueueItemHolder(View view) {
        this.positionView = (TextView) view.findViewById(R.id.widget_queue_item_position);
        this.titleView = (TextView) view.findViewById(R.id.widget_queue_item_title);
        this.artistView = (TextView) view.findViewById(R.id.widget_queue_item_artist);
    }
}
