/*
 * One RecyclerView adapter serves several lists, chosen by mode: 0 is the tab list of
 * TabManagerDialog, 1 the queue in QueueDialog, and 2 the queue in QueueOverlay. Mode 3, like any
 * other value, is a playlist list in PlaylistFragment with a header row first and a closing row
 * last. The mode decides the element type of items, the type the owner is cast to in
 * onCreateViewHolder, and the holder type used when binding. Drags arrive through onItemMoved,
 * which swaps two entries of items. In modes 1 to 3 it also passes the new order on to the
 * playback queue or to a background save.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.EmptyHolder;
import app.adapter.MusicActionTask;
import artwork.ArtworkRequest2;
import artwork.MediaItemArtwork;
import app.concurrent.MainHandler;
import app.event.progress.DataHelper;
import app.event.progress.ViewActionListener;
import app.fragment.PlaylistFragment;
import app.fragment.PlaylistViewHolder;
import app.util3.AppHelper;
import app.list.decor.OnItemMovedListener;
import app.media.tasks.PlaybackManager;
import app.player3.MusicUtil;
import app.task.FlagKey;
import app.util.AppUtils;
import app.video.util.VideoUtil;
import app.videodialog.PlaylistItemViewHolder;
import app.videodialog.QueueDialog;
import video.overlay.QueueItemHolder;
import video.overlay.QueueOverlay;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public final class ReorderAdapter extends RecyclerView.Adapter implements OnItemMovedListener {
    /**
     * Stored by reference, not copied, so in mode 0 TabManagerDialog and TabItemHolder read and
     * change this same list.
     */
    public List items;
    public final LayoutInflater inflater;
    public final ViewActionListener owner;
    public final int mode;
    /**
     * Mode 0 constructor; items must not be null, since getItemCount calls size on it directly in
     * this mode.
     */
    public ReorderAdapter(TabManagerDialog holder, LayoutInflater inflater, List items) {
        mode = 0;
        this.owner = holder;
        this.items = items;
        this.inflater = inflater;
    }
    /**
     * items is left null here, and the owner must have the type onCreateViewHolder casts it to for
     * the given mode.
     */
    public ReorderAdapter(ViewActionListener owner, LayoutInflater inflater, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.inflater = inflater;
    }
    /**
     * Mode 1 constructor; items starts null, which getItemCount counts as zero.
     */
    public ReorderAdapter(QueueDialog dialog) {
        mode = 1;
        owner = dialog;
        inflater = LayoutInflater.from(dialog.activity);
    }


    @Override
    public final void onItemMoved(int fromPosition, int toPosition) {
        // In every mode, negative or out-of-range positions are ignored. Collections.swap
        // exchanges the two entries, which matches a move only when the positions are adjacent.
        switch (mode) {
            case 0: {
                List list = this.items;
                if (list != null && fromPosition < list.size() && toPosition < list.size() && fromPosition > -1 && toPosition > -1) {
                    // Only the list changes here; TabManagerDialog saves the new order when OK is
                    // pressed.
                    Collections.swap(list, fromPosition, toPosition);
                }
                return;
            }
            case 1:
                if ((ArrayList) this.items != null && fromPosition < getItemCount() && toPosition < getItemCount() && fromPosition > -1 && toPosition > -1) {
                    Collections.swap((ArrayList) items, fromPosition, toPosition);
                    // The playback queue is moved to match, then the dialog title is refreshed and
                    // a list-change task is posted after 500 ms under the tag onMusicListChanged.
                    PlaybackManager.getInstance().moveQueueItem(fromPosition, toPosition);
                    ((QueueDialog) owner).updateTitle();
                    MainHandler.postDelayedTag("onMusicListChanged", new androidx.emoji2.text.SimpleTask(1), 500L);
                }
                return;
            case 2:
                if (fromPosition > -1 && fromPosition < AppUtils.sizeOf((ArrayList) items) && toPosition > -1 && toPosition < AppUtils.sizeOf((ArrayList) items)) {
                    Collections.swap((ArrayList) items, fromPosition, toPosition);
                    PlaybackManager.getInstance().moveQueueItem(fromPosition, toPosition);
                }
                return;
            default:
                // Position 0 is the header, so list indices are shifted by one
                fromPosition--;
                toPosition--;
                // Example: dragging row 3 onto row 2 swaps sets 2 and 1. The header row gives
                // index -1 and the closing row gives index size, and either one ends the method
                // here.
                if ((ArrayList) this.items == null || fromPosition < 0 || toPosition < 0 || fromPosition >= ((ArrayList) this.items).size() || toPosition >= ((ArrayList) this.items).size()) return;
                Collections.swap((ArrayList) this.items, fromPosition, toPosition);
                // Sort values are numbered from 1 in the new order, and the copy goes to
                // MusicActionTask with code 5 on a background thread. The copy keeps that list
                // apart from later swaps on items, although the MusicSet objects themselves are
                // shared.
                ArrayList<MusicSet> sets = new ArrayList<>((ArrayList) this.items);
                for (int i = 0, size = sets.size(); i < size; ++i) {
                    sets.get(i).sort = i + 1;
                }
                com.bumptech.glide.AppFunctions.runOnBackground(new MusicActionTask(5, sets));
        }
    }
    /**
     * In mode 3, a header and a closing row surround the sets, so 4 sets give 6 rows. With no
     * sets, only one row is counted: the header.
     */
    @Override
    public final int getItemCount() {
        switch (mode) {
            case 0: {
                return items.size();
            }
            case 1: {
                ArrayList arrayList = (ArrayList) this.items;
                return arrayList == null ? 0 : arrayList.size();
            }
            case 2: {
                return AppUtils.sizeOf((ArrayList) this.items);
            }
        }
        int count = AppUtils.sizeOf((ArrayList) this.items);
        return count <= 0 ? 1 : count + 2;
    }

    /**
     * Only mode 3 uses view types: 1 for position 0, 3 for the last position and 2 in between.
     * With a single row, position 0 takes type 1. Other modes use the default type.
     */
    @Override
    public int getItemViewType(int position) {
        if (mode == 3) {
            if (position == 0) {
                return 1;
            } else if (position == getItemCount() - 1) {
                return 3;
            } else {
                return 2;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * In modes 1 and 2, a non-empty payload list only refreshes the playing state or selection of
     * a row that is already bound. Otherwise the base method runs, which calls the two-argument
     * onBindViewHolder for a full bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        switch (mode) {
            case 1: {
                PlaylistItemViewHolder holder1 = (PlaylistItemViewHolder) holder;
                if (AppUtils.sizeOf(payloads) > 0) {
                    holder1.updatePlayingState();
                } else {
                    super.onBindViewHolder(holder, position, payloads);
                }
                return;
            }
            case 2: {
                QueueItemHolder queueItemHolder = (QueueItemHolder) holder;
                if (AppUtils.sizeOf(payloads) > 0) {
                    queueItemHolder.updateSelection();
                } else {
                    super.onBindViewHolder(holder, position, payloads);
                }
                return;
            }
        }
        super.onBindViewHolder(holder, position, payloads);

    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (mode) {
            case 0: {
                TabItemHolder item = (TabItemHolder) holder;
                item.item = (FlagKey) items.get(position);
                String title = com.bumptech.glide.AppFunctions.getTabTitle(item.owner.activity, item.item.key);
                item.titleView.setText(title);
                item.selectView.setSelected(item.item.flag);
                // Reset to full opacity because a recycled holder may still be dimmed from a drag.
                item.itemView.setAlpha(1.0f);
                return;
            }
            case 1: {
                PlaylistItemViewHolder item = (PlaylistItemViewHolder) holder;
                item.mediaItem = ((ArrayList<MediaItem>) this.items).get(position);
                String title = item.mediaItem.title;
                item.titleView.setText(title);
                item.artistView.setVisibility(View.GONE);
                item.updatePlayingState();
                return;
            }
            case 2: {
                QueueItemHolder item = (QueueItemHolder) holder;
                MediaItem mediaItem = ((ArrayList<MediaItem>) this.items).get(position);
                item.mediaItem = mediaItem;
                ArtworkRequest2 artwork = new MediaItemArtwork(mediaItem);
                // The placeholder from getDefaultCoverRes is set on the request before
                // VideoUtil.loadImage starts loading.
                artwork.setPlaceholder(app.media.helper.AppUtils.getDefaultCoverRes(false));
                VideoUtil.loadImage(item.imageView, artwork);
                String displayName = app.media.helper.AppUtils.getDisplayName(mediaItem);
                item.titleView.setText(displayName);
                item.durationView.setText(AppHelper.formatDuration(mediaItem.albumId));
                String info = MusicUtil.formatFileSize(item.owner.activity, mediaItem.size);
                item.infoView.setText(info);
                item.updateSelection();
                return;
            }
        }

        // Header and closing rows have nothing to bind; each item row sits one position past its
        // index in items because of the header.
        if (holder.getItemViewType() != 1 && holder.getItemViewType() != 3) {
            MusicSet set = ((ArrayList<MusicSet>) items).get(position - 1);
            PlaylistViewHolder holder1 = (PlaylistViewHolder) holder;
            holder1.musicSet = set;
            int defaultCover = com.bumptech.glide.AppFunctions.getDefaultCoverIcon(set.id, false);
            com.bumptech.glide.StaticHelpers.loadCover(holder1.albumView, AppHelper.getAlbumArtUri(set), defaultCover);
            String albumName = set.name;
            holder1.titleView.setText(albumName);
            String info = app.util2.AppUtils.formatTrackCount(set.musicCount);
            holder1.artistView.setText(info);
            holder1.itemView.setAlpha(1.0f);
            DataHelper.getInstance().applyToViews(holder1.itemView);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (mode) {
            case 0:
                view = this.inflater.inflate(R.layout.dialog_tab_manager_item, parent, false);
                return new TabItemHolder((TabManagerDialog) this.owner, view);

            case 1: {
                view = inflater.inflate(R.layout.video_dialog_video_queue_list_item, parent, false);
                return new PlaylistItemViewHolder((QueueDialog) owner, view);
            }
            case 2: {
                view = inflater.inflate(R.layout.video_overlay_queue_item, parent, false);
                return new QueueItemHolder((QueueOverlay) owner, view);
            }
        }


        // Here the owner must be a PlaylistFragment. The header row reuses the fragment's existing
        // header view instead of inflating a new one.
        PlaylistFragment fragment = (PlaylistFragment) owner;
        if (viewType == 1) {
            view = fragment.header.headerView;
            return new EmptyHolder(view);
        } else if (viewType == 3) {
            view = inflater.inflate(R.layout.fragment_playlist_item_empty, parent, false);
            return new EmptyHolder(view);
        } else {
            view = inflater.inflate(R.layout.fragment_playlist_item, parent, false);
            return new PlaylistViewHolder(fragment, view);
        }

    }
}
