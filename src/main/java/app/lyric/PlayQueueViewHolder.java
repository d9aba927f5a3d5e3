/*
 * One row of the play queue: it shows a song's title and artist, opens its menu, toggles its
 * favorite state, plays it when tapped and starts a drag from its handle. Dragging is tracked
 * through the activity's dragging flag. onDragStart clears the flag, the adapter sets it on every
 * move, and onDragEnd uses it to decide whether to save the queue and announce the change.
 * refreshState colors the row and shows its state views when it is the adapter's playing row.
 */
package app.lyric;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityPlayQueue;
import com.prisario.music.entity.Music;
import com.prisario.music.view.PlayStateView;

import app.dispatch2.DelegatingTask;
import app.event.progress.DataHelper;
import app.list.decor.DragCallback;
import app.menu.ItemMenuPopup;
import app.concurrent.MainHandler;
import app.player3.PlayerManager;
import app.task.ThemeBinder;
import app.util2.AppDialogHelper;
import app.util2.Preferences;
import event.PlayEvent;

import sound.effect.equalizer.musicplayer.R;

public final class PlayQueueViewHolder extends RecyclerView.ViewHolder implements DragCallback, View.OnClickListener, View.OnTouchListener {
    public final TextView artistView;
    public final ImageView menuButton;
    public Music music;
    public final ActivityPlayQueue queue;
    public final DelegatingTask refreshTask;
    public final TextView titleView;
    public final ImageView favoriteButton;
    public final PlayStateView stateView;

    public PlayQueueViewHolder(ActivityPlayQueue activityPlayQueue, View view) {
        super(view);
        this.refreshTask = new DelegatingTask(this, 15);
        this.queue = activityPlayQueue;
        View dragButton = (ImageView) view.findViewById(R.id.music_item_drag);
        this.menuButton = (ImageView) view.findViewById(R.id.music_item_menu);
        this.titleView = (TextView) view.findViewById(R.id.music_item_title);
        this.artistView = (TextView) view.findViewById(R.id.music_item_artist);
        this.favoriteButton = (ImageView) view.findViewById(R.id.music_item_favorite);
        this.stateView = (PlayStateView) view.findViewById(R.id.music_item_state);
        this.stateView.setNum(4);
        this.itemView.setOnClickListener(this);
        this.favoriteButton.setOnClickListener(this);
        this.menuButton.setOnClickListener(this);
        // Only the drag handle starts drags; the row itself is a click target.
        dragButton.setOnTouchListener(this);
        DataHelper.getInstance().traverseWithHandler(view, new ThemeBinder(1, this));
    }

    @Override
    public final void onDragEnd() {
        View view = this.itemView;
        view.setAlpha(1.0f);
        // A drag that never moved a row leaves dragging false, so nothing is saved or announced.
        // The save is posted under the tag "QueueSaver" after 2000 ms.
        if (this.queue.dragging) {
            androidx.emoji2.text.SimpleTask queueSaver = PlayerManager.getInstance().queueSaver;
            MainHandler.postDelayedTag("QueueSaver", queueSaver, 2000L);
            this.refreshTask.run();
            PlayerManager.getInstance().notifyListeners(new PlayEvent());
        }
    }

    @Override
    public final void onDragStart() {
        this.queue.dragging = false;
        View view = this.itemView;
        // The lowered alpha marks the row being dragged; onDragEnd and a rebind restore it to 1.
        view.setAlpha(0.8f);
    }

    public final void refreshState() {
        // The row's adapter position is compared with playingIndex. Rows at other positions get
        // the normal colors and hide the favorite and state views.
        if (getAdapterPosition() == this.queue.queueAdapter.playingIndex) {
            this.titleView.setTextColor(this.queue.queueAdapter.highlightColor);
            this.artistView.setTextColor(this.queue.queueAdapter.highlightColor);
            this.favoriteButton.setVisibility(View.VISIBLE);
            this.stateView.setVisibility(View.VISIBLE);
            return;
        }
        this.titleView.setTextColor(this.queue.queueAdapter.titleColor);
        this.artistView.setTextColor(this.queue.queueAdapter.artistColor);
        this.favoriteButton.setVisibility(View.GONE);
        this.stateView.setVisibility(View.GONE);
    }

    @Override
    public final void onClick(View view) {
        if (view == this.menuButton) {
            Music music2 = this.music;
            ActivityPlayQueue activityPlayQueue = this.queue;
            ItemMenuPopup itemMenuPopup = new ItemMenuPopup(activityPlayQueue, false, 0);
            itemMenuPopup.data = music2;
            itemMenuPopup.inflateContent();
            itemMenuPopup.show(view);
        } else if (view == this.favoriteButton) {
            // The scale animation plays only when toggleFavorite returns true.
            if (PlayerManager.getInstance().toggleFavorite(this.music)) {
                AppDialogHelper.getInstance().applyScaleAnimation(view);
            }
        } else {
            // Tapping the row plays the queue from its position, with mode 5 when the
            // "preference_replay_song" setting is on and mode 2 otherwise.
            PlayerManager.getInstance().playListAt(null, getAdapterPosition(), Preferences.getInstance().getBoolean("preference_replay_song", false) ? 5 : 2);
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN, and every other event returns false without being handled here.
        if (motionEvent.getAction() != 0) {
            return false;
        }
        // A drag starts only when the item animator is not running. The down event is consumed
        // either way.
        if (!this.queue.recyclerView.getItemAnimator().isRunning()) {
            // The down event is consumed even when no drag starts.
            this.queue.itemTouchHelper.startDrag(this);
        }
        return true;
    }
}
