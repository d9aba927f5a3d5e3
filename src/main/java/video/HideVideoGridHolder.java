/*
 * Fills a grid cell for a media item: name, duration, size, modification date, resume percentage,
 * artwork with rounded corners, and a highlight for the current item. The views are looked up once
 * in the constructor, and bind runs after the base holder's bind. albumId is read as the duration
 * and subtitleIndex as the saved position.
 */
package video;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.event.progress.DataHelper;
import app.player3.MusicUtil;
import app.settings2.VideoSettings;
import app.util.AppUtils;
import app.util.TimeUtil;
import app.util3.AppHelper;
import app.video.list.VideoItemViewHolder;
import app.video.util.VideoUtil;

import artwork.ArtworkRequest2;
import artwork.MediaItemArtwork;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.view.SeekBar;
import com.prisario.video.activity.HideVideoActivity;

import sound.effect.equalizer.musicplayer.R;

public final class HideVideoGridHolder extends VideoItemViewHolder {

    public final HideVideoActivity hideVideoActivity;
    public final TextView nameView;
    public final TextView dateView;
    public final TextView percentText;
    public final TextView sizeView;
    public final TextView timeView;
    public final View percentLayout;
    public final ImageView frameView;
    public final SeekBar progressBar;

    public HideVideoGridHolder(HideVideoActivity hideVideoActivity, View view) {
        super(hideVideoActivity, view);
        this.hideVideoActivity = hideVideoActivity;
        this.nameView = (TextView) view.findViewById(R.id.tv_video_name);
        this.dateView = (TextView) view.findViewById(R.id.tv_video_date);
        this.timeView = (TextView) view.findViewById(R.id.tv_video_time);
        this.sizeView = (TextView) view.findViewById(R.id.tv_video_size);
        this.frameView = (ImageView) view.findViewById(R.id.image_video_frame);
        this.progressBar = (SeekBar) view.findViewById(R.id.progressbar);
        this.percentText = (TextView) view.findViewById(com.google.android.material.R.id.percent);
        this.percentLayout = view.findViewById(R.id.ll_percent);
        // Converts 5 dp to pixels for this screen. The rounded outline is applied only when the
        // result is positive.
        int dpToPx = AppUtils.dpToPx(view.getContext(), 5.0f);
        if (dpToPx > 0) {
            com.bumptech.glide.AppFunctions.setRoundedOutline(this.frameView, dpToPx);
        }
    }

    @Override
    public final void bind(MediaItem mediaItem) {
        super.bind(mediaItem);
        String name;
        // This cell checks the title before choosing between the unknown label and the display
        // name.
        if (TextUtils.isEmpty(mediaItem.title)) {
            name = this.hideVideoActivity.getString(R.string.video_unknown);
        } else {
            name = VideoUtil.getDisplayName(mediaItem);
        }
        this.nameView.setText(name);
        int duration = mediaItem.albumId;
        // A zero or negative duration shows the unknown label.
        if (duration <= 0) {
            this.timeView.setText(this.hideVideoActivity.getString(R.string.video_unknown));
        } else {
            this.timeView.setText(AppHelper.formatDuration(duration));
        }
        long size = mediaItem.size;
        // A non-positive size shows the unknown label instead of a formatted size.
        if (size > 0) {
            this.sizeView.setText(MusicUtil.formatFileSize(this.hideVideoActivity, size));
        } else {
            this.sizeView.setText(this.hideVideoActivity.getString(R.string.video_unknown));
        }
        long dateModified = mediaItem.dateModified;
        // A non-positive dateModified shows the unknown label. Otherwise the value goes to
        // TimeUtil.formatDate with the pattern "yyyy-MM-dd".
        if (dateModified <= 0) {
            this.dateView.setText(this.hideVideoActivity.getString(R.string.video_unknown));
        } else {
            this.dateView.setText(TimeUtil.formatDate(dateModified, "yyyy-MM-dd"));
        }
        // Progress needs a positive duration, a positive position and the resume-status setting.
        // GONE frees the space, whereas the detail and list rows use INVISIBLE.
        if (duration <= 0 || mediaItem.subtitleIndex <= 0 || !VideoSettings.getInstance().isResumeStatusOpen()) {
            this.percentLayout.setVisibility(View.GONE);
        } else {
            int position = mediaItem.subtitleIndex;
            this.percentLayout.setVisibility(View.VISIBLE);
            // The division is int arithmetic and truncates. For example, 30000 of 120000 gives
            // 3000000 / 120000 = 25.
            int percent = (position * 100) / mediaItem.albumId;
            this.progressBar.setProgress(percent);
            this.percentText.setText(percent + "%");
        }
        ArtworkRequest2 mediaItemsArtwork = new MediaItemArtwork(mediaItem);
        mediaItemsArtwork.setPlaceholder(app.media.helper.AppUtils.getDefaultCoverRes(false));
        // Artwork loads from a MediaItemArtwork request, using the default cover as the
        // placeholder.
        VideoUtil.loadImage(this.frameView, mediaItemsArtwork);
        // The name takes the theme colour only when the mark-last-media setting is on and the item
        // is the current one.
        if (VideoSettings.getInstance().isMarkLastMedia() && VideoUtil.isCurrentItem(mediaItem)) {
            this.nameView.setTextColor(DataHelper.getInstance().getOrCreateProvider().getThemeColor());
        }
    }
}
