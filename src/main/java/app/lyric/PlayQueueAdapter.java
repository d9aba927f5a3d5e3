/*
 * Lists the play queue and lets rows be dragged to reorder it. The adapter keeps its own list of
 * songs and the index of the playing one. A move swaps both the shown list and the player's queue,
 * keeps each playing index on the same song, and then refreshes the widget position and the queue
 * info. Rows highlight themselves by comparing their position with playingIndex, and
 * setPlayingIndex triggers that check through the "updateState" payload.
 */
package app.lyric;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityPlayQueue;
import com.prisario.music.entity.Music;

import app.diff.DiffCounter;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.list.decor.OnItemMovedListener;
import app.player3.PlayQueue;
import app.player3.PlayerManager;
import app.player3.QueueResult;
import app.util.AppUtils;
import app.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public final class PlayQueueAdapter extends RecyclerView.Adapter implements OnItemMovedListener {
    public final LayoutInflater inflater;
    public final int itemViewType;
    public final int highlightColor;
    public final int artistColor;
    public final int titleColor;
    public ArrayList musics;
    /**
     * The position of the highlighted row. -1 marks none, and any value outside the list
     * highlights nothing.
     */
    public int playingIndex = -1;
    public final ActivityPlayQueue queue;

    @Override
    public final void onItemMoved(int from, int to) {
        // Moves with either index outside the current list are ignored, as are all moves when no
        // list is set.
        if (this.musics != null && from < getItemCount() && from > -1 && to < getItemCount() && to > -1) {
            int current = this.playingIndex;
            // The playing index follows the swap. With a move from 2 to 3, playing index 2 becomes
            // 3, and playing index 3 becomes 2.
            if (current == from) {
                this.playingIndex = to;
            } else if (current == to) {
                this.playingIndex = from;
            }
            // Setting dragging tells the row's onDragEnd that the queue changed, so it saves the
            // queue and announces the change.
            this.queue.dragging = true;
            Collections.swap(this.musics, from, to);
            notifyItemMoved(from, to);
            PlayerManager playerManager = PlayerManager.getInstance();
            if (Logger.inCompany) ;
            DataHelper queueData = playerManager.playQueue;
            DataHelper.assertMainThread();
            QueueResult queueResult;
            // A move onto the same index leaves the player's queue untouched and reports DEFAULT.
            if (from != to) {
                PlayQueue playQueue = (PlayQueue) queueData.delegate;
                // The player's queue is checked against its own bounds. If either index is out of
                // range it is left unswapped and DEFAULT is reported.
                if (!AppUtils.isOutOfBounds(from, playQueue) && !AppUtils.isOutOfBounds(to, playQueue)) {
                    Collections.swap(playQueue, from, to);
                    androidx.work.IntValue counter = ((DiffCounter) queueData.target).counter;
                    if (counter.value > 0) {
                        counter.value = 0;
                    }
                    // The player's current index follows the swap by the same rule as
                    // playingIndex.
                    int currentIndex = playQueue.currentIndex;
                    if (currentIndex == from) {
                        playQueue.setCurrentIndex(to);
                    } else if (currentIndex == to) {
                        playQueue.setCurrentIndex(from);
                    }
                    queueResult = QueueResult.create(false, false);
                } else {
                    queueResult = QueueResult.DEFAULT;
                }
            } else {
                queueResult = QueueResult.DEFAULT;
            }
            playerManager.applyResult(queueResult);
            int queuePosition = playerManager.getQueuePosition();
            int queueSize = playerManager.getQueueSize();
            playerManager.widgetUpdater.setPosition(queuePosition, queueSize, true);
            this.queue.updateQueueInfo();
        }
    }

    public PlayQueueAdapter(ActivityPlayQueue activityPlayQueue, LayoutInflater layoutInflater) {
        this.queue = activityPlayQueue;
        this.inflater = layoutInflater;
        // One view type is used for every row: 1 in landscape and 2 otherwise.
        this.itemViewType = AppUtils.isLandscape(activityPlayQueue) ? 1 : 2;
        BaseThemeStyle orCreateProvider = DataHelper.getInstance().getOrCreateProvider();
        // Colors are read once from the theme. titleColor and artistColor are the normal row
        // colors, and highlightColor marks the playing row.
        this.highlightColor = orCreateProvider.getColorValue();
        this.titleColor = orCreateProvider.getSizeA();
        this.artistColor = orCreateProvider.getSizeAWidth();
    }

    public final void setPlayingIndex(int index) {
        int previous = this.playingIndex;
        this.playingIndex = index;
        // Both the old and new rows are refreshed with the "updateState" payload, each only when
        // it is inside the list.
        if (previous >= 0 && previous < getItemCount()) {
            notifyItemChanged(previous, "updateState");
        }
        if (index >= 0 && index < getItemCount()) {
            notifyItemChanged(index, "updateState");
        }
    }

    @Override
    public final int getItemCount() {
        List arrayList = this.musics;
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    @Override
    public final int getItemViewType(int i) {
        return this.itemViewType;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        PlayQueueViewHolder playQueueViewHolder = (PlayQueueViewHolder) viewHolder;
        Music music = (Music) this.musics.get(i);
        playQueueViewHolder.music = music;
        playQueueViewHolder.titleView.setText(music.title);
        playQueueViewHolder.artistView.setText(music.artist);
        playQueueViewHolder.favoriteButton.setSelected(music.isPlaying());
        playQueueViewHolder.refreshState();
        View view = playQueueViewHolder.itemView;
        // Alpha is reset because a recycled view may still carry the 0.8 set while dragging.
        view.setAlpha(1.0f);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PlayQueueViewHolder(this.queue, this.inflater.inflate(R.layout.music_play_fragment_list_item, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List list) {
        PlayQueueViewHolder playQueueViewHolder = (PlayQueueViewHolder) viewHolder;
        // The "updateState" payload only recolors the row for its playing state. Any other payload
        // falls back to a full bind through the superclass.
        if (list.contains("updateState")) {
            playQueueViewHolder.refreshState();
        } else {
            super.onBindViewHolder(playQueueViewHolder, i, list);
        }
    }
}
