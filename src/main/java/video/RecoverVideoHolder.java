/*
 * Row for choosing videos to recover. A click on the row or on its selector toggles the bound item
 * in the activity's selectedItems and reports the new count to the activity. mediaItem must be
 * assigned before any click, since onClick reads it directly.
 */
package video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.event.progress.DataHelper;
import app.util.AppUtils;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.activity.ActivityRecoverVideo;

import sound.effect.equalizer.musicplayer.R;

public final class RecoverVideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final ActivityRecoverVideo activity;
    /**
     * Assigned from outside the constructor; onClick adds or removes whatever this holds.
     */
    public MediaItem mediaItem;
    public final View percentLayout;
    public final ImageView selectorView;
    public final TextView dateView;
    public final TextView nameView;
    public final TextView sizeView;
    public final TextView timeView;

    public final ImageView frameView;
    public final ImageView moreView;

    public RecoverVideoHolder(ActivityRecoverVideo activity, View view) {
        super(view);
        this.activity = activity;
        this.nameView = (TextView) view.findViewById(R.id.tv_video_name);
        this.dateView = (TextView) view.findViewById(R.id.tv_video_date);
        this.timeView = (TextView) view.findViewById(R.id.tv_video_time);
        this.sizeView = (TextView) view.findViewById(R.id.tv_video_size);
        this.frameView = (ImageView) view.findViewById(R.id.image_video_frame);
        this.moreView = (ImageView) view.findViewById(R.id.image_more);
        this.selectorView = (ImageView) view.findViewById(R.id.image_video_selector);
        this.selectorView.setOnClickListener(this);
        view.setOnClickListener(this);
        this.percentLayout = view.findViewById(R.id.ll_percent);
        DataHelper.getInstance().traverseWithHandler(view, activity);
        int dpToPx = AppUtils.dpToPx(activity, 5.0f);
        // Rounded corners are applied only when 5 dp converts to a positive pixel count.
        if (dpToPx > 0) {
            com.bumptech.glide.AppFunctions.setRoundedOutline(this.frameView, dpToPx);
        }
    }

    @Override
    public final void onClick(View v) {
        // Whether the click adds or removes depends on selectorView.isSelected(), which this
        // holder never sets. Whoever binds the row must keep that flag in step with selectedItems.
        if (this.selectorView.isSelected()) {
            this.activity.selectedItems.remove(this.mediaItem);
        } else {
            this.activity.selectedItems.add(this.mediaItem);
        }
        // Reports the selection count, as computed by AppUtils.sizeOf, after each toggle.
        this.activity.updateTitleAndSelection(AppUtils.sizeOf(this.activity.selectedItems));
    }
}
