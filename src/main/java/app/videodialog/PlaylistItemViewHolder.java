/*
 * Row holder for the playback queue shown by QueueDialog. It displays the title, the artist and a
 * playing-state indicator for mediaItem, and it routes row taps, remove taps and drag-handle
 * touches to PlaybackManager or to the adapter's ItemTouchHelper. mediaItem must be assigned by
 * whoever binds the row before any click, because both click paths pass it straight to
 * PlaybackManager. A drag started from the handle ends in onDragEnd, which restores the row and
 * runs the adapter's queueCallback.
 */
package app.videodialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.view.VideoPlayStateView;

import sound.effect.equalizer.musicplayer.R;
import app.list.decor.DragCallback;
import app.event.progress.DataHelper;
import app.media.tasks.PlaybackManager;

public final class PlaylistItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DragCallback, View.OnTouchListener {
    public final TextView titleView;
    public final VideoPlayStateView stateView;
    public final TextView artistView;
    public final ImageView removeButton;
    /**
     * Bound item for this row. It is mutable because a recycled holder is rebound to other items.
     */
    public MediaItem mediaItem;
    /**
     * Supplies the RecyclerView, the ItemTouchHelper and queueCallback that the drag and touch
     * handling depend on.
     */
    public final QueueDialog adapter;

    public PlaylistItemViewHolder(QueueDialog playlistAdapter, View itemView) {
        super(itemView);
        adapter = playlistAdapter;
        ImageView dragView;
        dragView = itemView.findViewById(R.id.current_list_drag);
        removeButton = itemView.findViewById(R.id.current_list_remove);
        titleView = itemView.findViewById(R.id.current_list_music_title);
        artistView = itemView.findViewById(R.id.current_list_item_artist);
        stateView = itemView.findViewById(R.id.music_item_state);
        removeButton.setOnClickListener(this);
        itemView.setOnClickListener(this);
        dragView.setOnTouchListener(this);
        dragView.setImageResource(R.drawable.vector_drag_menu);
        dragView.setAlpha(0.7f);
        // Applies the current theme to the row's views, with the QueueDialog as the handler for
        // each view.
        DataHelper.getInstance().traverseWithHandler(itemView, playlistAdapter);
    }

    @Override
    public final void onDragStart() {
        // Dims the row while it is being dragged; onDragEnd restores full opacity.
        itemView.setAlpha(0.6f);
    }

    @Override
    public final void onDragEnd() {
        itemView.setAlpha(1.0f);
        // Runs the queue callback once the drop finishes, so whatever follows a reorder happens
        // only after the drag ends.
        adapter.queueCallback.run();
    }

    @Override
    public final void onClick(View view) {
        if (view == removeButton) {
            // The remove button and the rest of the row share this listener, so the view identity
            // decides between removing the item and playing from it.
            PlaybackManager.getInstance().removeItem(mediaItem);
        } else {
            // Rebuilds playback around the tapped item. The null first argument and the mode 2 are
            // passed through unchanged to PlaybackManager.
            PlaybackManager.getInstance().setQueueAroundItem(null, mediaItem, 2);
        }
    }

    public final void updatePlayingState() {
        // Selection is decided by position rather than by item, so the row whose adapter position
        // equals the player's current index is highlighted.
        int adapterPosition = getAdapterPosition();
        int position = PlaybackManager.getInstance().getCurrentIndex();
        if (adapterPosition == position) {
            // Setting the text views selected also lets them show their selected styling, for
            // example marquee scrolling where the layout enables it.
            titleView.setSelected(true);
            artistView.setSelected(true);
            stateView.setVisibility(true);
            return;
        }
        titleView.setSelected(false);
        artistView.setSelected(false);
        stateView.setVisibility(false);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        final QueueDialog playlistAdapter = adapter;
        // Touches are ignored while the list is laying out or animating, because starting a drag
        // then could act on a holder whose position is changing.
        if (playlistAdapter.recyclerView.isComputingLayout() || playlistAdapter.recyclerView.getItemAnimator().isRunning()) {
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN on the handle starts the drag. Returning true consumes the gesture
            // so the row's own click does not fire.
            playlistAdapter.itemTouchHelper.startDrag(PlaylistItemViewHolder.this);
            return true;
        }
        return false;
    }
}
