/*
 * Video row variant that shows name, duration, size, a resume-progress bar and a thumbnail. The
 * base bind runs first to set the item and the shared selection and flag views; the texts then
 * fall back to the "unknown" string for empty or non-positive values. The progress section shows
 * only when resume status is on and progress exists. The name is recolored for the current media
 * item when last-media marking is enabled.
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
import app.util3.AppHelper;
import app.video.util.VideoUtil;
import artwork.ArtworkRequest2;
import artwork.MediaItemArtwork;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.view.SeekBar;

import sound.effect.equalizer.musicplayer.R;

public final class VideoFrameViewHolder extends VideoItemViewHolder {

    public final ImageView frameImage;
    public final TextView nameText;
    public final TextView percentText;
    public final View percentLayout;
    public final SeekBar progressBar;
    public final TextView sizeText;
    public final TextView timeText;
    public final VideoListFragment adapter;

    public VideoFrameViewHolder(VideoListFragment videoListFragment, View view) {
        super(videoListFragment, view);
        adapter = videoListFragment;
        nameText = view.findViewById(R.id.tv_video_name);
        timeText = view.findViewById(R.id.tv_video_time);
        sizeText = view.findViewById(R.id.tv_video_size);
        frameImage = view.findViewById(R.id.image_video_frame);
        progressBar = view.findViewById(R.id.progressbar);
        percentText = view.findViewById(com.google.android.material.R.id.percent);
        percentLayout = view.findViewById(R.id.ll_percent);
        // Rounds the thumbnail corners by 5 dp, but only when the converted pixel value is
        // positive.
        int dpToPx = app.util.AppUtils.dpToPx(videoListFragment.activity, 5.0f);
        if (dpToPx > 0) {
            com.bumptech.glide.AppFunctions.setRoundedOutline(frameImage, dpToPx);
        }
    }

    @Override
    public final void bind(MediaItem mediaItem) {
        String displayName;
        // The base bind must run first because it stores the item and resets the selector, more
        // button and recent flag for this row.
        super.bind(mediaItem);
        // A null or empty title shows the unknown string; otherwise the name comes from
        // AppUtils.getDisplayName.
        if (TextUtils.isEmpty(mediaItem.title)) {
            displayName = adapter.getString(R.string.video_unknown);
        } else {
            displayName = AppUtils.getDisplayName(mediaItem);
        }
        nameText.setText(displayName);
        // albumId is read as the duration; zero or below shows the unknown string.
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
        // The albumId > 0 check also keeps the percentage division from dividing by zero. A zero
        // subtitleIndex is still shown, as 0%, when the media set id is -2.
        if (mediaItem.albumId > 0 && (mediaItem.subtitleIndex > 0 || adapter.mediaSet.id == -2) && VideoSettings.getInstance().isResumeStatusOpen()) {
            int subtitleIndex = mediaItem.subtitleIndex;
            percentLayout.setVisibility(View.VISIBLE);
            // Truncating integer percentage: subtitleIndex 30000 and albumId 90000 give 3000000 /
            // 90000 = 33.
            int percent = (subtitleIndex * 100) / mediaItem.albumId;
            progressBar.setProgress(percent);
            percentText.setText(percent + "%");
        } else {
            // INVISIBLE hides the progress section while keeping its space, so row heights stay
            // the same.
            percentLayout.setVisibility(View.INVISIBLE);
        }
        // Artwork is requested for this item, with the default cover resource as the placeholder.
        ArtworkRequest2 artwork = new MediaItemArtwork(mediaItem);
        artwork.setPlaceholder(AppUtils.getDefaultCoverRes(false));
        VideoUtil.loadImage(frameImage, artwork);
        if (VideoSettings.getInstance().isMarkLastMedia() && ResourceHelper.isCurrentMediaItem(mediaItem)) {
            nameText.setTextColor(DataHelper.getInstance().getOrCreateProvider().getColorValue());
        }
    }
}
