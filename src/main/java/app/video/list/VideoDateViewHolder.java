/*
 * Video row variant that shows name, duration, size, modification date, a resume-progress bar and
 * a thumbnail. VideoItemViewHolder.bind runs first to store the item and set the selector,
 * more-button and recent-flag state; this bind then fills the texts, falling back to the "unknown"
 * string when a value is empty or not positive. The progress section appears only when resume
 * status is enabled and there is progress to show. The name is recolored when last-media marking
 * is on and the item is the current media.
 */
package app.video.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.concurrent.ResourceHelper;
import app.event.progress.DataHelper;
import app.media.helper.AppUtils;
import app.player3.MusicUtil;
import app.settings2.VideoSettings;
import app.util.TimeUtil;
import app.util3.AppHelper;
import app.video.util.VideoUtil;
import artwork.ArtworkRequest2;
import artwork.MediaItemArtwork;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.view.SeekBar;

import sound.effect.equalizer.musicplayer.R;

public final class VideoDateViewHolder extends VideoItemViewHolder {

    public final ImageView frameImage;
    public final TextView nameText;
    public final TextView percentText;
    public final View percentLayout;
    public final SeekBar progressBar;
    public final TextView sizeText;
    public final TextView timeText;
    public final TextView dateText;
    public final VideoListFragment adapter;

    public VideoDateViewHolder(VideoListFragment videoListFragment, View view) {
        super(videoListFragment, view);
        adapter = videoListFragment;
        nameText = view.findViewById(R.id.tv_video_name);
        dateText = view.findViewById(R.id.tv_video_date);
        timeText = view.findViewById(R.id.tv_video_time);
        sizeText = view.findViewById(R.id.tv_video_size);
        frameImage = view.findViewById(R.id.image_video_frame);
        progressBar = view.findViewById(R.id.progressbar);
        percentText = view.findViewById(com.google.android.material.R.id.percent);
        percentLayout = view.findViewById(R.id.ll_percent);
        // The 5 dp corner radius is applied only when the pixel conversion comes out positive.
        int dpToPx = app.util.AppUtils.dpToPx(videoListFragment.activity, 5.0f);
        if (dpToPx > 0) {
            com.bumptech.glide.AppFunctions.setRoundedOutline(frameImage, dpToPx);
        }
    }

    @Override
    public final void bind(MediaItem mediaItem) {
        String displayName;
        // Runs the base bind first so the item field and the shared selection and flag views are
        // set before the row-specific texts.
        super.bind(mediaItem);
        // A null or empty title falls back to the unknown string; otherwise the name comes from
        // AppUtils.getDisplayName.
        if (TextUtils.isEmpty(mediaItem.title)) {
            displayName = adapter.getString(R.string.video_unknown);
        } else {
            displayName = AppUtils.getDisplayName(mediaItem);
        }
        nameText.setText(displayName);
        // albumId is what this row formats as the duration; zero or a negative value shows the
        // unknown string.
        if (mediaItem.albumId <= 0) {
            timeText.setText(adapter.getString(R.string.video_unknown));
        } else {
            timeText.setText(AppHelper.formatDuration(mediaItem.albumId));
        }
        if (mediaItem.size > 0L) {
            sizeText.setText(MusicUtil.formatSize(adapter.activity, mediaItem.size));
        } else {
            sizeText.setText(adapter.getString(R.string.video_unknown));
        }
        // A non-positive dateModified shows the unknown string; otherwise TimeUtil formats it with
        // the pattern yyyy-MM-dd.
        if (mediaItem.dateModified <= 0L) {
            dateText.setText(adapter.getString(R.string.video_unknown));
        } else {
            dateText.setText(TimeUtil.formatDate(mediaItem.dateModified, "yyyy-MM-dd"));
        }
        // albumId > 0 keeps the division below from dividing by zero. subtitleIndex must be
        // positive, except when the media set id is -2, where a zero value still shows the bar at
        // 0%.
        if (mediaItem.albumId > 0 && (mediaItem.subtitleIndex > 0 || adapter.mediaSet.id == -2) && VideoSettings.getInstance().isResumeStatusOpen()) {
            int subtitleIndex = mediaItem.subtitleIndex;
            percentLayout.setVisibility(View.VISIBLE);
            // Integer division truncates. For example, subtitleIndex 45000 and albumId 120000 give
            // 4500000 / 120000 = 37, not 37.5.
            int percent = (subtitleIndex * 100) / mediaItem.albumId;
            progressBar.setProgress(percent);
            percentText.setText(percent + "%");
        } else {
            // GONE removes the progress section's space from the layout.
            percentLayout.setVisibility(View.GONE);
        }
        // Loads the item's artwork into the frame, showing the default cover resource as the
        // placeholder.
        ArtworkRequest2 artwork = new MediaItemArtwork(mediaItem);
        artwork.setPlaceholder(AppUtils.getDefaultCoverRes(false));
        VideoUtil.loadImage(frameImage, artwork);
        // The color comes from the provider that DataHelper gets or creates, and is set only when
        // both conditions hold.
        if (VideoSettings.getInstance().isMarkLastMedia() && ResourceHelper.isCurrentMediaItem(mediaItem)) {
            nameText.setTextColor(DataHelper.getInstance().getOrCreateProvider().getColorValue());
        }
    }
}
