/*
 * ListView adapter for a fixed six-row sample queue. Each row gets its 1-based number, a fixed
 * title and artist, and text colors that the WidgetViewBuilder picks per view id and by whether
 * its background is active. Row views are reused through a QueueItemHolder kept in the view tag.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.widget.remote.WidgetViewBuilder;

import sound.effect.equalizer.musicplayer.R;

public final class SampleSongAdapter extends BaseAdapter {
    public final LayoutInflater inflater;
    public WidgetViewBuilder drawer;

    public SampleSongAdapter(LayoutInflater layoutInflater, WidgetViewBuilder widgetViewBuilder) {
        this.inflater = layoutInflater;
        this.drawer = widgetViewBuilder;
    }

    @Override
    public final int getCount() {
        // Keep this in step with getView. Positions 0 to 4 have their own text, and every later
        // position falls into the last branch.
        return 6;
    }

    @Override
    public final Object getItem(int position) {
        // There is no backing data, so every position returns null.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        QueueItemHolder queueItemHolder;
        // A new view stores its holder in the tag so a reused convertView skips the lookups. A
        // convertView not made here would fail the cast.
        if (view == null) {
            view = this.inflater.inflate(R.layout.widget_queue_item, viewGroup, false);
            queueItemHolder = new QueueItemHolder(view);
            view.setTag(queueItemHolder);
        } else {
            queueItemHolder = (QueueItemHolder) view.getTag();
        }
        WidgetViewBuilder builder = this.drawer;
        // Colors are recomputed on every call, so changes to drawer show on the next refresh.
        boolean dark = builder.background.isActive();
        queueItemHolder.positionView.setText(String.valueOf(position + 1));
        queueItemHolder.positionView.setTextColor(builder.getTextColor(queueItemHolder.positionView.getId(), dark));
        queueItemHolder.titleView.setTextColor(builder.getTextColor(queueItemHolder.titleView.getId(), dark));
        queueItemHolder.artistView.setTextColor(builder.getTextColor(queueItemHolder.artistView.getId(), dark));
        if (position == 0) {
            queueItemHolder.titleView.setText("Shape of You");
            queueItemHolder.artistView.setText("Ed Sheeran");
        } else if (position == 1) {
            queueItemHolder.titleView.setText("See You Again");
            queueItemHolder.artistView.setText("Wiz Khalifa & Charlie Puth");
        } else if (position == 2) {
            queueItemHolder.titleView.setText("Uptown Funk");
            queueItemHolder.artistView.setText("Bruno Mars");
        } else if (position == 3) {
            queueItemHolder.titleView.setText("Thinking Out Loud");
            queueItemHolder.artistView.setText("Ed Sheeran");
        } else if (position == 4) {
            queueItemHolder.titleView.setText("Sorry");
            queueItemHolder.artistView.setText("Justin Bieber");
        } else {
            queueItemHolder.titleView.setText("Sugar");
            queueItemHolder.artistView.setText("Maroon 5");
        }
        return view;
    }
}
