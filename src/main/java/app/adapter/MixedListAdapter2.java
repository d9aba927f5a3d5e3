/*
 * Serves three kinds of RecyclerView list from one adapter, and the final mode field chosen at
 * construction decides item count, view types, holders and binding. Mode 0 shows EffectGroup cards
 * after a header row, mode 1 shows FileNode entries as folder or music rows, and every other mode
 * shows MusicSet rows after an add row. items is shared by all modes and must hold the element
 * type each mode casts to. Modes with a leading extra row read items at position minus one. String
 * payloads ("updateState", "updateDes") refresh one part of a row without a full bind.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.browse.FileNode;
import app.browse.FolderNode;
import app.browse.MusicNode;
import app.event.progress.DataHelper;
import app.player3.MusicUtil;
import app.player3.PlayerManager;
import app.util.AppUtils;
import app.util3.AppHelper;

import com.prisario.music.entity.EffectGroup;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.HashSet;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

/**
 * Unified adapter with a 3-way mode switch (mode field).
 *
 * mode=0: list of EffectGroup with a header view at position 0 (view type 2)
 * mode=1: list of FileNode — folder (type 0) or music (type 1)
 * other modes: list of MusicSet with an add button at position 0 (view type 1)
 */
public final class MixedListAdapter2 extends RecyclerView.Adapter {
    public List items;
    public final int mode;
    public LayoutInflater inflater;
    public Object headerData; // mode 0: header view; mode 1: current music
    public Object selection; // selected sets (HashSet)

    /**
     * The no-argument constructor leaves inflater, headerData and selection null. inflater must
     * therefore be set before onCreateViewHolder inflates any row.
     */
    public MixedListAdapter2() { this.mode = 0; }


    public MixedListAdapter2(LayoutInflater inflater, int mode) {
        this.mode = mode;
        // Only mode 2 creates the selection set; every other mode records the currently playing
        // music in headerData at construction time.
        switch (mode) {
            case 2:
                this.inflater = inflater;
                this.selection = new HashSet<>();
                break;
            default:
                this.inflater = inflater;
                this.headerData = PlayerManager.getInstance().getCurrentMusic();
                break;
        }
    }

    @Override
    public final int getItemCount() {
        switch (mode) {
            // Example: with 3 groups, mode 0 reports 4 rows, where position 0 is the header and
            // position 3 binds items[2].
            case 0: return AppUtils.sizeOf(this.items) + 1; // +1 header
            case 1: return AppUtils.sizeOf(this.items);
            default: return AppUtils.sizeOf(this.items) + 1; // +1 button
        }
    }

    @Override
    public final int getItemViewType(int position) {
        switch (mode) {
            // Non-header rows use the base class default type, 0, which onCreateViewHolder treats
            // as a group card.
            case 0: return (position == 0) ? 2 : super.getItemViewType(position);
            // Mode 1 has no extra row, so position indexes items directly.
            case 1: return ((FileNode) this.items.get(position)).isFolder() ? 0 : 1;
            // Every position other than 0 is type 2, a playlist row.
            default: return (position == 0) ? 1 : 2;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (mode) {
            case 0:
                // headerData is cast to View here, so in mode 0 it must hold the header view by
                // the time the header row is created.
                if (viewType == 2) return new EmptyHolder((View) this.headerData);
                return new EffectGroupHolder(this, this.inflater.inflate(R.layout.activity_effect_group_grid_item, parent, false));

            case 1: {
                LayoutInflater inf = this.inflater;
                if (viewType == 0) return new FolderViewHolder(this, inf.inflate(R.layout.activity_directory_set_item, parent, false));
                return new DirectoryMusicViewHolder(this, inf.inflate(R.layout.activity_directory_music_item, parent, false));
            }

            default: {
                LayoutInflater inf = this.inflater;
                RecyclerView.ViewHolder holder;
                if (viewType == 1) {
                    View headerView = inf.inflate(R.layout.fragment_playlist_add_header, parent, false);
                    AddButtonHolder addButton = new AddButtonHolder(headerView);
                    holder = addButton;
                    // The add-row holder is its own click listener.
                    holder.itemView.setOnClickListener(addButton);
                    // The add row's icon and theme are applied once, at creation, because the full
                    // bind returns early for this row type.
                    com.bumptech.glide.StaticHelpers.loadCover((ImageView) headerView.findViewById(R.id.music_item_album), "", R.drawable.vector_playlist_add);
                    DataHelper.getInstance().applyToViews(headerView);
                } else {
                    View itemView = inf.inflate(R.layout.fragment_playlist_add_item, parent, false);
                    holder = new PlaylistSelectHolder(this, itemView);
                }
                return holder;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        switch (mode) {
            case 0:
                // Only the first payload is examined here. A non-header row whose first payload is
                // "updateState" only refreshes its in-use state; anything else goes through super,
                // which ends in the two-argument full bind.
                if (holder.getItemViewType() != 2 && !payloads.isEmpty() && "updateState".equals(payloads.get(0))) {
                    ((EffectGroupHolder) holder).updateUseState();
                } else {
                    super.onBindViewHolder(holder, position, payloads);
                }
                return;

            case 1:
                // contains checks every payload, so "updateState" takes precedence over
                // "updateDes" when both are queued. Each payload affects only its matching row
                // type; other row types are not rebound at all for that payload.
                if (payloads.contains("updateState")) {
                    if (holder.getItemViewType() == 1) {
                        DirectoryMusicViewHolder musicHolder = (DirectoryMusicViewHolder) holder;
                        boolean isCurrentPlaying = !AppUtils.objectEquals((Music) musicHolder.adapter.headerData, musicHolder.item.music);
                        AppUtils.setVisibleOrGone(musicHolder.stateView, isCurrentPlaying);
                    }
                } else if (payloads.contains("updateDes")) {
                    if (holder.getItemViewType() == 0) {
                        ((FolderViewHolder) holder).updateCountText();
                    }
                } else {
                    super.onBindViewHolder(holder, position, payloads);
                }
                return;

            default:
                // Playlist mode has no partial updates and always does a full bind.
                super.onBindViewHolder(holder, position, payloads);
                return;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (mode) {
            case 0: {
                // The header view is supplied fully built, so there is nothing to bind.
                if (holder.getItemViewType() == 2) return;
                EffectGroupHolder groupHolder = (EffectGroupHolder) holder;
                EffectGroup group = (EffectGroup) this.items.get(position - 1);
                groupHolder.group = group;
                // A groupId of 1 or more shows the more button and a fixed custom icon. Lower ids
                // use presetType as the icon's drawable resource.
                if (group.groupId >= 1) {
                    groupHolder.moreView.setVisibility(View.VISIBLE);
                    groupHolder.iconView.setImageResource(R.drawable.vector_sound_custom);
                } else {
                    groupHolder.moreView.setVisibility(View.GONE);
                    groupHolder.iconView.setImageResource(group.presetType);
                }
                // A non-zero presetIndex is passed to setText(int) as a string resource id; zero
                // falls back to the group's stored name.
                if (group.presetIndex != 0) {
                    groupHolder.nameView.setText(group.presetIndex);
                } else {
                    groupHolder.nameView.setText(group.name);
                }
                groupHolder.updateUseState();
                return;
            }

            case 1: {
                // Mode 1 has no extra row, so the position indexes items directly.
                FileNode node = (FileNode) this.items.get(position);
                if (node.isFolder()) {
                    FolderViewHolder folderHolder = (FolderViewHolder) holder;
                    FolderNode folderSet = (FolderNode) node;
                    folderHolder.folder = folderSet;
                    folderHolder.titleText.setText(folderSet.name);
                    folderHolder.updateCountText();
                    // A folder whose totalCount is 0 gets the default folder drawable.
                    int coverIcon = folderSet.totalCount == 0 ? R.drawable.vector_default_folder : folderSet.totalCount;
                    com.bumptech.glide.StaticHelpers.loadCover(folderHolder.albumImage, "", coverIcon);
                } else {
                    DirectoryMusicViewHolder musicHolder = (DirectoryMusicViewHolder) holder;
                    MusicNode musicItem = (MusicNode) node;
                    musicHolder.item = musicItem;
                    musicHolder.titleText.setText(musicItem.name);
                    musicHolder.artistText.setText(MusicUtil.formatArtistInfo(musicHolder.artistText.getContext(), musicItem.music.albumId));
                    // The state view's visibility compares headerData, the music captured when the
                    // adapter was built, with this row's music. The "updateState" payload re-runs
                    // the same comparison.
                    boolean isCurrentPlaying = !AppUtils.objectEquals((Music) musicHolder.adapter.headerData, musicHolder.item.music);
                    AppUtils.setVisibleOrGone(musicHolder.stateView, isCurrentPlaying);
                    com.bumptech.glide.StaticHelpers.loadMusicCover(musicHolder.albumImage, musicItem.music, com.bumptech.glide.AppFunctions.getDefaultCoverIcon(-1, false));
                }
                return;
            }

            default: {
                if (holder.getItemViewType() == 1) return; // header — no data to bind
                PlaylistSelectHolder selectHolder = (PlaylistSelectHolder) holder;
                // The index is offset by one because the add row occupies position 0.
                selectHolder.set = (MusicSet) this.items.get(position - 1);
                // The set with id 1 shows the favourite drawable. Every other set loads its album
                // art URI, with the generic set cover as the fallback.
                if (selectHolder.set.id == 1) {
                    com.bumptech.glide.StaticHelpers.loadCover(selectHolder.albumView, "", R.drawable.vector_default_favorite);
                } else {
                    int defaultIcon = com.bumptech.glide.AppFunctions.getDefaultCoverIcon(2, false);
                    com.bumptech.glide.StaticHelpers.loadCover(selectHolder.albumView, AppHelper.getAlbumArtUri(selectHolder.set), defaultIcon);
                }
                selectHolder.titleView.setText(selectHolder.set.name);
                selectHolder.artistView.setText(app.util2.AppUtils.formatTrackCount(selectHolder.set.musicCount));
                // The checked state is membership in the selection HashSet, so it depends on
                // MusicSet's equals and hashCode.
                boolean checked = ((HashSet) selectHolder.adapter.selection).contains(selectHolder.set);
                selectHolder.menuView.setSelected(checked);
                // A set whose coverPath is the literal "disabled" has its whole row disabled,
                // recursively.
                AppUtils.setEnabledRecursive(selectHolder.itemView, !"disabled".equals(selectHolder.set.coverPath));
                return;
            }
        }
    }
}
