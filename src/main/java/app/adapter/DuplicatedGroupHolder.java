/*
 * Header holder for one duplicate group. A tap flips the group's selected flag, which
 * DuplicatedFinderAdapter treats as expanded, and tells the adapter that the group's child rows
 * were inserted or removed directly below the header.
 */
package app.adapter;

import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.playlist.MusicItem;

import com.prisario.music.entity.Music;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public final class DuplicatedGroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final DuplicatedFinderAdapter adapter;
    public final ImageView albumView;
    public final TextView titleView;
    public final TextView artistView;
    /**
     * Bound by DuplicatedFinderAdapter.onBindHeaderViewHolder.
     */
    public MusicItem item;

    public DuplicatedGroupHolder(DuplicatedFinderAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        albumView = itemView.findViewById(R.id.music_item_album);
        titleView = itemView.findViewById(R.id.music_item_title);
        artistView = itemView.findViewById(R.id.music_item_artist);
        ImageView menuView = itemView.findViewById(R.id.music_item_menu);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        MusicItem item = this.item;
        boolean isExpanded = item.selected;
        item.selected = !isExpanded;
        ArrayList<Music> items = item.selectedList;
        int itemCount = items != null ? items.size() : 0;
        // With no children only the flag flips and the adapter is not notified, since the row
        // count does not change.
        if (itemCount > 0) {
            adapter.cache.clear();
            // Children follow the header, so a header at position 4 with 3 children inserts or
            // removes positions 5 to 7.
            int startPosition = getAdapterPosition() + 1;
            if (!isExpanded) {
                adapter.notifyItemRangeInserted(startPosition, itemCount);
                ViewParent viewParent = itemView.getParent();
                if (viewParent instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) viewParent;
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // Scrolls only when the first new child lies past the last fully visible
                        // row, so expanding near the bottom brings it into view.
                        if (startPosition > layoutManager.findLastCompletelyVisibleItemPosition()) {
                            layoutManager.scrollToPosition(startPosition);
                        }
                    }
                }
            } else {
                adapter.notifyItemRangeRemoved(startPosition, itemCount);
            }
        }
    }
}
