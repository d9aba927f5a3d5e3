/*
 * Base list adapter that binds each entry of items through a BaseItemViewHolder. A full bind calls
 * bindItem then updateState, while a partial bind with the state payload only calls updateState.
 * setData and refreshItemStates use that payload to redraw the state of all rows without rebinding
 * their content. Subclasses hook onDataChanged, which setItems calls after notifying.
 */
package app.adapter;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import java.util.List;

public abstract class MusicListAdapter extends SectionIndexAdapter {

    public final LayoutInflater inflater;
    public List items;
    public Object data;
    public DataListener listener;

    public MusicListAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        new Point(-1, -1);
    }

    @Override
    public int getSpanSize(int position) {
        return 0;
    }

    public void onDataChanged() {
    }

    public final void setData(Object data) {
        this.data = data;
        refreshItemStates();
    }

    public void refreshItemStates() {
        int size = AppUtils.sizeOf(items);
        // An empty or null list sends no notification.
        if (size > 0) {
            notifyItemRangeChanged(0, size, "state");
        }
    }

    @Override
    public final int getItemCount() {
        return AppUtils.sizeOf(items);
    }

    public void setItems(List list) {
        this.items = list;
        notifyDataSetChanged();
        onDataChanged();
    }

    public void dispatchClick(View view, int position, Object item) {
        // Clicks are dropped when no listener is set.
        DataListener dataListener = listener;
        if (dataListener != null) {
            dataListener.onItemClick(view, position, item);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        BaseItemViewHolder baseItemViewHolder = (BaseItemViewHolder) viewHolder;
        baseItemViewHolder.item = items.get(i);
        baseItemViewHolder.bindItem(baseItemViewHolder.item);
        baseItemViewHolder.updateState();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List list) {
        BaseItemViewHolder baseItemViewHolder = (BaseItemViewHolder) viewHolder;
        if (list.contains("state")) {
            baseItemViewHolder.updateState();
        } else {
            // Any payload list without state, including an empty one, goes to the superclass bind.
            super.onBindViewHolder(baseItemViewHolder, i, list);
        }
    }
}
