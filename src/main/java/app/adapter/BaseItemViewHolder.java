/*
 * Base view holder whose whole item view is its click target. A click sends the tapped view, the
 * adapter position and whatever is stored in item at that moment to the owning MusicListAdapter's
 * dispatchClick.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseItemViewHolder extends RecyclerView.ViewHolder
  implements View.OnClickListener {
    public Object item;
    public final MusicListAdapter listener;

    public BaseItemViewHolder(MusicListAdapter listener, View itemView) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(this);
    }

    public abstract void updateState();

    public abstract void bindItem(Object item);

    @Override
    public void onClick(View view) {
        // getAdapterPosition returns NO_POSITION (-1) while the holder is not bound to a current
        // position, so dispatchClick can receive -1.
        this.listener.dispatchClick(view, getAdapterPosition(), this.item);
    }
}
