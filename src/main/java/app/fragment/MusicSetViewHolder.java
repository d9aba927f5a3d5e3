/*
 * View holder for one music set in MusicSetListFragment's list or grid. The adapter assigns
 * musicSet on bind. A tap on the menu button opens ItemMenuPopup. A tap elsewhere saves the list's
 * scroll position in Registry and opens a destination chosen by the set's id. A long press opens
 * ActivityMusicSetEdit with a copy of the adapter's list handed over through Registry.
 */
package app.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import app.ui.dispatch.ActionRunnable;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ActivityMusicDirectory;
import com.prisario.music.activity.ActivityMusicSetEdit;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;

import app.menu.ItemMenuPopup;
import app.util.AppUtils;
import app.util.Registry;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public final class MusicSetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    public final MusicSetListFragment owner;
    public final ImageView albumView;
    public final TextView artistView;
    public final TextView titleView;
    public final ImageView menuView;
    public final TextView descView;
    public MusicSet musicSet;

    public MusicSetViewHolder(MusicSetListFragment owner, View itemView) {
        super(itemView);
        this.owner = owner;
        this.albumView = itemView.findViewById(R.id.music_item_album);
        this.menuView = itemView.findViewById(R.id.music_item_menu);
        this.titleView = itemView.findViewById(R.id.music_item_title);
        this.artistView = itemView.findViewById(R.id.music_item_artist);
        // descView may be missing from some item layouts, which is why the adapter null-checks it.
        this.descView = itemView.findViewById(R.id.music_item_des);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        menuView.setOnClickListener(this);
        app.util2.AppUtils.applyRtlLayout(titleView, artistView);
        // Lists for set id -5 ellipsize the subtitle in the middle; all others ellipsize at the
        // end.
        if (owner.setId == -5) {
            artistView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        } else {
            artistView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    public void onClick(View v) {
        MusicSetListFragment fragment = owner;
        if (v == menuView) {
            new ItemMenuPopup((BaseActivity) fragment.activity, musicSet).show(v);
        } else {
            View firstVisibleView = fragment.layoutManager.getChildAt(0);
            if (firstVisibleView != null) {
                int offset = firstVisibleView.getTop();
                int position = fragment.layoutManager.getPosition(firstVisibleView);
                // A list at its very top (offset 0, position 0) saves nothing, leaving any earlier
                // saved values in place.
                if (offset != 0 || position != 0) {
                    Registry.register(offset, "FragmentAlbum_lastOffset");
                    Registry.register(position, "FragmentAlbum_lastPosition");
                }
            }
            MusicSet musicSet = this.musicSet;
            int sysPlaylistId = musicSet.id;
            // -14 and -16 open dedicated screens. A -5 set with a description opens its music
            // directly. Every other set goes through showInterstitialAd, which is given
            // ActionRunnable(this, 1).
            if (sysPlaylistId == -14) {
                ActivityHiddenFolders.launch(fragment.activity);
            } else if (sysPlaylistId == -16) {
                fragment.activity.startActivity(new Intent(fragment.activity, ActivityMusicDirectory.class));
            } else if (sysPlaylistId == -5 && musicSet.description != null) {
                ActivityAlbumMusic.start(fragment.activity, musicSet, true);
            } else {
                app.util2.AppUtils.showInterstitialAd(fragment.activity, new ActionRunnable(this, 1));
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        MusicSet musicSet = this.musicSet;
        int sysPlaylistId = musicSet.id;
        // Returning false leaves these two entries' long press unconsumed.
        if (sysPlaylistId == -14 || sysPlaylistId == -16) {
            return false;
        }
        MusicSetListFragment fragment = owner;
        Context context = fragment.activity;
        int setId = fragment.setId;
        ArrayList musicSets = fragment.adapter.musicSets;
        // The pressed item's top edge is passed so the editor receives where that item sat.
        int startTopOffset = v.getTop();
        if (AppUtils.sizeOf(musicSets) == 0) {
            AppUtils.showLongToast(context, R.string.playlist_is_empty);
            return true;
        }
        // The copy keeps the removals below off the adapter's own list. remove(Object) drops the
        // first entry equal to a new MusicSet with that id.
        ArrayList setList = new ArrayList<>(musicSets);
        if (setId == -6) {
            setList.remove(new MusicSet(-14));
            setList.remove(new MusicSet(-16));
            // A folder list holding only the two special entries counts as empty.
            if (AppUtils.sizeOf(setList) == 0) {
                AppUtils.showLongToast(context, R.string.playlist_is_empty);
                return true;
            }
        }
        Registry.take("ActivityMusicSetEdit_SetList_Selected", true);
        // The list travels through Registry, while the set id, the pressed set and the top offset
        // go in intent extras.
        Registry.register(setList, "ActivityMusicSetEdit_SetList");
        Intent intent = new Intent(context, ActivityMusicSetEdit.class);
        intent.putExtra("ActivityMusicSetEdit_SetId", setId);
        intent.putExtra("ActivityMusicSetEdit_Set", musicSet);
        intent.putExtra("ActivityMusicSetEdit_TopOffset", startTopOffset);
        context.startActivity(intent);
        return true;
    }

}
