/*
 * Backs one row of the playlist edit list. Tapping the row toggles whether its music set is in the
 * adapter's selectedSets and refreshes the activity's toolbar title, and pressing the drag icon
 * starts an ItemTouchHelper drag. The drag callbacks dim the row while it moves and run
 * updateRunnable when it is dropped. musicSet must be assigned before the row is tapped.
 */
package app.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.TaskRunner;
import app.list.decor.DragCallback;

import com.prisario.music.entity.MusicSet;

import sound.effect.equalizer.musicplayer.R;

/**
 * 歌曲集编辑及拖动排序holder
 */
public final class MusicDragHolder extends RecyclerView.ViewHolder implements DragCallback, View.OnClickListener, View.OnTouchListener {

    /**
     * 选择框
     */
    public final ImageView checkBox;
    /**
     * 歌曲集封面
     */
    public final ImageView albumView;
    /**
     * 歌曲集名称
     */
    public final TextView titleView;
    /**
     * 附加信息
     */
    public final TextView extraView;
    /**
     * 歌曲集
     */
    public MusicSet musicSet;
    public final PlaylistEditAdapter adapter;

    public final TaskRunner updateRunnable;

    public MusicDragHolder(PlaylistEditAdapter playlistEditAdapter, View view) {
        super(view);
        this.updateRunnable = new TaskRunner(this, 18);
        adapter = playlistEditAdapter;
        checkBox = view.findViewById(R.id.music_item_checkbox);
        // The checkbox ignores taps itself, so taps reach the row listener, which changes the
        // selection.
        checkBox.setClickable(false);
        ImageView dragIcon = view.findViewById(R.id.music_item_drag);
        albumView = view.findViewById(R.id.music_item_album);
        titleView = view.findViewById(R.id.music_item_title);
        extraView = view.findViewById(R.id.music_item_extra);
        this.itemView.setOnClickListener(this);
        dragIcon.setOnTouchListener(this);
    }

    /**
     * A dropped row is fully opaque again, and a dragged row drops to 0.8 alpha.
     */
    @Override
    public final void onDragEnd() {
        itemView.setAlpha(1.0f);
        updateRunnable.run();
    }

    @Override
    public final void onClick(View view) {
        checkBox.setSelected(!checkBox.isSelected());
        if (checkBox.isSelected()) {
            adapter.selectedSets.add(musicSet);
        } else {
            adapter.selectedSets.remove(musicSet);
        }
        // Runs after selectedSets has been updated, so the activity reads the new selection.
        adapter.activity.updateToolbarTitle();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN is handled; returning false for other actions lets them pass on to the
        // view.
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        androidx.recyclerview.widget.RecyclerView.ItemAnimator itemAnimator = adapter.recyclerView.getItemAnimator();
        // A null item animator, or one that is still running, prevents the drag.
        if (!(itemAnimator == null || itemAnimator.isRunning())) {
            adapter.touchHelper.startDrag(this);
        }
        // The press is consumed even when the drag did not start.
        return true;
    }

    @Override
    public final void onDragStart() {
        itemView.setAlpha(0.8f);
    }
}
