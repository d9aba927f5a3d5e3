/*
 * Adapter for reordering and checking playlists. Each row shows one MusicSet from musicSets with
 * its cover, name and track count, plus a check box that reflects selectedSets. Drag moves arrive
 * through onItemMoved, which swaps the two entries in musicSets and schedules a TaskRunner to run
 * later under the "updateListSort" tag. Both lists are the references the caller passed in, so the
 * caller sees each swap.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.concurrent.MainHandler;
import app.dispatch.TaskRunner;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.event.progress.ViewActionListener;
import app.list.decor.OnItemMovedListener;
import app.util.AppUtils;
import app.util3.AppHelper;

import com.prisario.music.activity.ActivityPlaylistEdit;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public final class PlaylistEditAdapter extends RecyclerView.Adapter implements OnItemMovedListener, ViewActionListener {

    public final LayoutInflater inflater;
    public final ActivityPlaylistEdit activity;
    public final MusicRecyclerView recyclerView;
    public final ItemTouchHelper touchHelper;
    public final ArrayList musicSets;
    public final List selectedSets;

    public PlaylistEditAdapter(ActivityPlaylistEdit activity, MusicRecyclerView recyclerView, ItemTouchHelper helper, ArrayList musicSets, ArrayList selectedSets) {
        this.inflater = activity.getLayoutInflater();
        this.activity = activity;
        this.recyclerView = recyclerView;
        touchHelper = helper;
        this.musicSets = musicSets;
        this.selectedSets = selectedSets;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new MusicDragHolder(this, inflater.inflate(R.layout.activity_playlist_edit_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MusicDragHolder holder = (MusicDragHolder) viewHolder;
        // The adapter is passed as the handler to DataHelper, and its apply returns false for
        // every view.
        DataHelper.getInstance().traverseWithHandler(holder.itemView, this);
        MusicSet item = (MusicSet) musicSets.get(i);
        holder.musicSet = item;
        // The cover comes from the set's album art uri, falling back to getDefaultCoverIcon(2,
        // false).
        int defCover = com.bumptech.glide.AppFunctions.getDefaultCoverIcon(2, false);
        String path = AppHelper.getAlbumArtUri(item);
        com.bumptech.glide.StaticHelpers.loadCover(holder.albumView, path, defCover);
        String name = item.name;
        holder.titleView.setText(name);
        int musicCount = item.musicCount;
        String bannerText = app.util2.AppUtils.formatTrackCount(musicCount);
        holder.extraView.setText(bannerText);
        // holder.adapter is this adapter, so the check box follows selectedSets.
        boolean selected = holder.adapter.selectedSets.contains(item);
        holder.checkBox.setSelected(selected);
    }

    @Override
    public int getItemCount() {
        return AppUtils.sizeOf(musicSets);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so after a swap ids stay with positions rather than with a
        // MusicSet.
        return (long) i;
    }

    @Override
    public void onItemMoved(int from, int to) {
        ArrayList items = musicSets;
        // A move with either index outside musicSets is ignored and schedules nothing.
        if (AppUtils.isOutOfBounds(from, items) || AppUtils.isOutOfBounds(to, items)) {
            return;
        }
        Collections.swap(items, from, to);
        // Each accepted move posts TaskRunner(this, 17) with a 1500 ms delay under the
        // "updateListSort" tag.
        MainHandler.postDelayedTag("updateListSort", new TaskRunner(this, 17), 1500);
    }

    @Override
    public boolean apply(BaseThemeStyle provider, Object target, View view) {
        return false;
    }
}
