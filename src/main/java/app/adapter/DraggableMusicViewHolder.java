/*
 * Row holder for an editable song list. Tapping a row flips its selected state, adds or removes
 * its Music in the adapter's shared selected collection, and reports the new count to the
 * activity. Touching the drag handle starts an ItemTouchHelper drag. The handle is shown and wired
 * only if the adapter was draggable when the holder was built. The DragCallback methods dim the
 * row during a drag and restore it afterwards.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.list.decor.DragCallback;
import app.event.progress.DataHelper;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import sound.effect.equalizer.musicplayer.R;

public final class DraggableMusicViewHolder extends RecyclerView.ViewHolder
  implements View.OnClickListener,
  DragCallback,
  View.OnTouchListener {
    public final MusicEditAdapter adapter;
    public final ImageView dragHandle;
    public final ImageView albumImage;
    public final TextView titleText;
    public final TextView durationText;
    public final TextView artistText;
    public final TextView sizeText;
    public final ImageView menuIcon;
    public Music music;

    public DraggableMusicViewHolder(MusicEditAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        dragHandle = (ImageView) itemView.findViewById(R.id.music_item_drag);
        albumImage = (ImageView) itemView.findViewById(R.id.music_item_album);
        menuIcon = (ImageView) itemView.findViewById(R.id.music_item_menu);
        titleText = (TextView) itemView.findViewById(R.id.music_item_title);
        durationText = (TextView) itemView.findViewById(R.id.music_item_duration);
        artistText = (TextView) itemView.findViewById(R.id.music_item_artist);
        sizeText = (TextView) itemView.findViewById(R.id.music_item_size);
        app.util2.AppUtils.applyRtlLayout(titleText, artistText);
        this.itemView.setOnClickListener(this);
        DataHelper.getInstance().applyToViews(itemView);
        // draggable is read only once, here. Changing it later does not affect holders that
        // already exist.
        if (adapter.draggable) {
            dragHandle.setVisibility(View.VISIBLE);
            dragHandle.setOnTouchListener(this);
        } else {
            dragHandle.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDragEnd() {
        itemView.setAlpha(1.0f);
    }

    @Override
    public final void onDragStart() {
        // Dimmed while dragged; onDragEnd restores full alpha.
        itemView.setAlpha(0.8f);
    }

    @Override
    public final void onClick(View view) {
        // The menu icon's selected flag is flipped first, and the collection is then updated to
        // match. Example: on an unselected row, a tap sets the flag, adds music, and reports
        // size() + 1 as the new count.
        ImageView imageView = menuIcon;
        imageView.setSelected(!imageView.isSelected());
        if (imageView.isSelected()) {
            adapter.selected.add(music);
        } else {
            adapter.selected.remove(music);
        }
        BaseActivity baseActivity = adapter.activity;
        if (baseActivity != null) {
            // The activity must implement SelectionListener, or this cast throws.
            SelectionListener selectionListener = (SelectionListener) baseActivity;
            selectionListener.onSelectedCountChanged(adapter.selected.size());
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Dragging starts on touch down, but not while filtering or during item animations
        if (motionEvent.getAction() == 0 && TextUtils.isEmpty(adapter.filter)) {
            RecyclerView.ItemAnimator itemAnimator = adapter.recyclerView.getItemAnimator();
            if (itemAnimator != null && itemAnimator.isRunning()) {
                // Returning true consumes the down event even though no drag starts.
                return true;
            }
            adapter.itemTouchHelper.startDrag(this);
            return true;
        }
        // Other actions, and any touch while a filter is set, are not consumed.
        return false;
    }
}
