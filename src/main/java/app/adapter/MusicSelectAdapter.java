/*
 * Multi-select list of Music with text filtering, built on FilterableListAdapter. Clicking a row
 * toggles it in selectedMusics, redraws just that row with the "state" payload and reports the new
 * count to countListener. refreshItemStates, which runs on every data change, reports the count
 * too.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.status.PlayerStatus;
import app.util.AppUtils;

import com.prisario.music.entity.Music;

import java.util.HashSet;
import java.util.LinkedHashSet;

import sound.effect.equalizer.musicplayer.R;

public final class MusicSelectAdapter extends FilterableListAdapter {
    /**
     * A LinkedHashSet keeps selections in the order they were first picked and ignores duplicates.
     */
    public final LinkedHashSet selectedMusics = new LinkedHashSet();
    public final HashSet addedMusics = new HashSet();
    public String sort;
    public PlayerStatus countListener;

    public MusicSelectAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public final int getSpanSize(int position) {
        return AppUtils.getDimensionOffset(inflater.getContext(), R.dimen.item_recycler_height);
    }

    @Override
    public final void refreshItemStates() {
        super.refreshItemStates();
        PlayerStatus playerStatus = this.countListener;
        if (playerStatus != null) {
            playerStatus.setSelectedCount(this.selectedMusics.size());
        }
    }

    @Override
    public final void dispatchClick(View view, int position, Object data) {
        // remove returns false when the item was not selected, so one click adds it and the next
        // removes it.
        if (!this.selectedMusics.remove(data)) {
            this.selectedMusics.add(data);
        }
        notifyItemChanged(position, "state");
        PlayerStatus playerStatus = this.countListener;
        if (playerStatus != null) {
            playerStatus.setSelectedCount(this.selectedMusics.size());
        }
        super.dispatchClick(view, position, data);
    }

    @Override
    public final void onDataChanged() {
        refreshItemStates();
    }

    @Override
    public final boolean matches(Object data, String query2) {
        Music music = (Music) data;
        String title = music.title;
        // A song matches when its lowercased title, or failing that its lowercased artist,
        // contains query2. query2 itself is not lowercased here, so a query with upper-case
        // letters never matches. A null title and a null artist both count as no match.
        if (title == null || !title.toLowerCase().contains(query2)) {
            String artist = music.artist;
            if (artist == null || !artist.toLowerCase().contains(query2)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.activity_music_select_item, parent, false);
        return new MusicItemHolder(this, view);
    }
}
