/*
 * Filterable list of MusicSet rows that reuses the music select row layout, with MixedItemHolder
 * as the holder.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.prisario.music.entity.MusicSet;

import sound.effect.equalizer.musicplayer.R;

public final class PlaylistSelectAdapter extends FilterableListAdapter {
    public PlaylistSelectAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public final int getSpanSize(int viewType) {
        return AppUtils.getDimensionOffset(inflater.getContext(), R.dimen.item_recycler_height);
    }

    @Override
    public final int getItemViewType(int position) {
        // Every row reports view type 2, whatever its position.
        return 2;
    }

    @Override
    public final boolean matches(Object item, String query2) {
        MusicSet set = (MusicSet) item;

        // Matching is a substring test on the lowercased set name, with query2 used exactly as
        // given. A null name never matches.
        if (set.name != null && set.name.toLowerCase().contains(query2)) {
            return true;
        }

        return false;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.activity_music_select_item, parent, false);
        return new MixedItemHolder(this, view);
    }
}
