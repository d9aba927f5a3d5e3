/*
 * Row holder for one playlist in MixedListAdapter2's selection screen. A tap toggles its MusicSet
 * in the adapter's selection HashSet, updates the check mark, and then updates the
 * ActivityPlaylistSelect add-to-list button.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.event.progress.DataHelper;
import app.util.AppUtils;

import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.entity.MusicSet;

import java.util.HashSet;

import sound.effect.equalizer.musicplayer.R;

public final class PlaylistSelectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final MixedListAdapter2 adapter;
    public final ImageView albumView;
    public final ImageView menuView;
    public final TextView titleView;
    public final TextView artistView;
    public MusicSet set;

    public PlaylistSelectHolder(MixedListAdapter2 adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        albumView = itemView.findViewById(R.id.music_item_album);
        menuView = itemView.findViewById(R.id.music_item_menu);
        titleView = itemView.findViewById(R.id.music_item_title);
        artistView = itemView.findViewById(R.id.music_item_artist);
        itemView.setOnClickListener(this);
        DataHelper.getInstance().applyToViews(itemView);
    }

    @Override
    public void onClick(View v) {
        MixedListAdapter2 adapter = this.adapter;
        HashSet updatedSelectedSets = (HashSet) adapter.selection;
        MusicSet currentSet = this.set;
        // remove reports whether the set was present, so one call both tests and clears it; a set
        // that was not present is added instead.
        boolean isRemoved = updatedSelectedSets.remove(currentSet);
        ImageView checkMark = this.menuView;
        if (isRemoved) {
            checkMark.setSelected(false);
        } else {
            updatedSelectedSets.add(currentSet);
            checkMark.setSelected(true);
        }
        // When headerData is null the button is left alone. Otherwise setVisibleOrGone gets
        // whether the selection is now empty, for example true after the last set is removed.
        ActivityPlaylistSelect playlistSelectUI = (ActivityPlaylistSelect) adapter.headerData;
        if (playlistSelectUI != null) {
            int selectedSetCount = updatedSelectedSets.size();
            View v2 = playlistSelectUI.addToListButton;
            AppUtils.setVisibleOrGone(v2, selectedSetCount == 0);
        }
    }
}
