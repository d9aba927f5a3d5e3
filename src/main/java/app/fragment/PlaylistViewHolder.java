/*
 * View holder for one playlist in PlaylistFragment. A tap on the menu button opens ItemMenuPopup
 * for the bound playlist. A tap elsewhere records the list's scroll position under the
 * FragmentPlaylist keys, then opens ActivityPlaylistMusic2. Drag callbacks dim the item to 80%
 * opacity while it is dragged and restore it at the end.
 */
package app.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.prisario.music.activity.ActivityPlaylistMusic2;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;

import app.list.decor.DragCallback;
import app.menu.ItemMenuPopup;
import app.util.Registry;

import sound.effect.equalizer.musicplayer.R;

public final class PlaylistViewHolder extends RecyclerView.ViewHolder implements DragCallback, View.OnClickListener {

    public final ImageView albumView;
    public final TextView titleView;
    public final TextView artistView;
    public final ImageView menuView;
    public final PlaylistFragment owner;
    /**
     * Assigned from outside this holder; both click paths read it, so it must be set before the
     * item can be tapped.
     */
    public MusicSet musicSet;

    public PlaylistViewHolder(PlaylistFragment owner, View itemView) {
        super(itemView);
        this.owner = owner;
        albumView = itemView.findViewById(R.id.music_item_album);
        menuView = itemView.findViewById(R.id.music_item_menu);
        titleView = itemView.findViewById(R.id.music_item_title);
        artistView = itemView.findViewById(R.id.music_item_artist);
        menuView.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onDragStart() {
        itemView.setAlpha(0.8f);
    }

    @Override
    public void onDragEnd() {
        itemView.setAlpha(1.0f);
    }

    @Override
    public void onClick(View v) {
        PlaylistFragment fragment = owner;
        if (v == menuView) {
            new ItemMenuPopup((BaseActivity) fragment.activity, musicSet).show(v);
        } else {
            View firstVisibleView = fragment.layoutManager.getChildAt(0);
            if (firstVisibleView != null) {
                int offset = firstVisibleView.getTop();
                int position = fragment.layoutManager.getPosition(firstVisibleView);
                // At the very top nothing is saved, so earlier saved values stay in place.
                if (offset != 0 || position != 0) {
                    Registry.register(offset, "FragmentPlaylist_lastOffset");
                    Registry.register(position, "FragmentPlaylist_lastPosition");
                }
            }
            ActivityPlaylistMusic2.start(fragment.activity, musicSet);
        }
    }
}
