/*
 * Row holder for the play-queue list inside QueueOverlay. It caches the row's views and colours
 * the texts with checked colour states tied to the owner's theme colour. The remove button drops
 * mediaItem from the playback queue and refreshes the owner's count; any other tap on the row
 * plays that position and closes the overlay. updateSelection() marks the row whose position
 * matches the current playback index.
 */
package video.overlay;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import app.media.tasks.PlaybackManager;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.view.VideoPlayStateView;

import sound.effect.equalizer.musicplayer.R;

public final class QueueItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final TextView durationView;
    public final ImageView imageView;
    public final TextView titleView;
    public final QueueOverlay owner;
    public final VideoPlayStateView stateView;
    public final TextView infoView;
    public MediaItem mediaItem;

    public QueueItemHolder(QueueOverlay owner, View view) {
        super(view);
        this.owner = owner;
        imageView = view.findViewById(R.id.item_queue_image);
        titleView = view.findViewById(R.id.item_queue_title);
        durationView = view.findViewById(R.id.item_queue_duration);
        stateView = view.findViewById(R.id.music_item_state);
        infoView = view.findViewById(R.id.item_queue_info);

        ImageView removeView = view.findViewById(R.id.remove);
        removeView.setOnClickListener(this);
        view.setOnClickListener(this);

        // drag
        ImageView imageView = view.findViewById(R.id.current_list_drag);
        imageView.setImageResource(R.drawable.vector_drag_menu);
        imageView.setAlpha(0.7f);

        // When selected, the title and info switch from translucent white to the theme colour, so
        // owner.themeColor must be set before rows exist; QueueOverlay sets it first in
        // createView().
        titleView.setTextColor(AppUtils.createCheckedColorStates(0xCCFFFFFF, owner.themeColor));
        durationView.setTextColor(AppUtils.createCheckedColorStates(Color.WHITE, Color.WHITE));
        infoView.setTextColor(AppUtils.createCheckedColorStates(0x80FFFFFF, owner.themeColor));
    }

    public final void updateSelection() {
        // The comparison uses the adapter position, so the highlight follows the row's place in
        // the list, not mediaItem.
        boolean pos = PlaybackManager.getInstance().getCurrentIndex() == getAdapterPosition();
        titleView.setSelected(pos);
        durationView.setSelected(pos);
        infoView.setSelected(pos);
        stateView.setVisibility(pos);
        // The playing row shows the state indicator in place of its duration.
        durationView.setVisibility(!pos ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.remove) {
            PlaybackManager.getInstance().removeItem(mediaItem);
            // The count is re-read from the live queue after removal; for example, 5 items become
            // (4).
            owner.sizeText.setText("(" + PlaybackManager.getInstance().currentQueue.items.size() + ")");
        } else {
            // Plays the tapped position, then closes the whole queue overlay.
            PlaybackManager.getInstance().setQueueItems(null, getAdapterPosition(), 2);
            owner.hide();
        }
    }
}
