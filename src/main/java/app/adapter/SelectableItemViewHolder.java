package app.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.lyric.ItemClickCallback;
import app.util.AppUtils;

import com.prisario.music.activity.ActivityStatusBarLyrics;

import sound.effect.equalizer.musicplayer.R;

/**
 * View holder for a selectable list item with an image and click handling.
 * On click, dispatches the adapter's ItemClickCallback.
 */
public final class SelectableItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Set from outside. It is compared with the owner's selectedPosition and reported on click,
     * independent of the adapter position.
     */
    public int position;
    public final MixedListAdapter owner;
    public final ImageView image;

    public SelectableItemViewHolder(MixedListAdapter owner, View view) {
        super(view);
        this.owner = owner;
        this.image = (ImageView) view.findViewById(R.id.item_image);
        view.setOnClickListener(this);
    }

    /**
     * Shows a stroked selection background when this holder's value is the
     * adapter's selected one, otherwise a transparent background.
     */
    public final void updateBackground() {
        if (this.owner.selectedPosition == this.position) {
            // The owner's inflaterSource must be an ActivityStatusBarLyrics or this cast fails.
            // Stroke sizes are 4dp and 2dp.
            ActivityStatusBarLyrics statusBar = (ActivityStatusBarLyrics) this.owner.inflaterSource;
            this.image.setBackground(AppUtils.createStrokedRipple(
                    AppUtils.dpToPx(statusBar, 4.0f), AppUtils.dpToPx(statusBar, 2.0f),
                    this.position, 0, 872415231));
        } else {
            // Color 0 is fully transparent.
            this.image.setBackground(new ColorDrawable(0));
        }
    }

    /**
     * Dispatches the click to the adapter's ItemClickCallback if non-null.
     */
    @Override
    public final void onClick(View view) {
        ItemClickCallback callback = (ItemClickCallback) this.owner.host;
        if (callback != null) {
            // Both the live adapter position and the stored position are passed, and the stored
            // value is boxed as an Integer.
            Integer rawPosition = this.position;
            callback.onItemClick(view, getAdapterPosition(), rawPosition);
        }
    }
}
