/*
 * Fills a detail row for a media item on each bind, after the base holder has bound it: name,
 * duration, file size, resume percentage, artwork and a highlight when the item is current. The
 * views are looked up once in the constructor. albumId serves as the duration and subtitleIndex as
 * the saved position.
 */
package video;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.event.progress.DataHelper;
import app.media.helper.AppUtils;
import app.player3.MusicUtil;
import app.settings2.VideoSettings;
import app.util3.AppHelper;
import app.video.list.VideoItemViewHolder;
import app.video.util.VideoUtil;

import artwork.ArtworkRequest2;
import artwork.MediaItemArtwork;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.view.SeekBar;
import com.prisario.video.activity.HideVideoActivity;

import sound.effect.equalizer.musicplayer.R;

public final class HideVideoDetailHolder extends VideoItemViewHolder {

    public final HideVideoActivity hideVideoActivity;
    public final View percentLayout;
    public final TextView nameView;
    public final TextView percentText;
    public final TextView sizeView;
    public final TextView timeView;
    public final ImageView frameView;
    public final SeekBar progressBar;

    public HideVideoDetailHolder(HideVideoActivity hideVideoActivity, View view) {
        super(hideVideoActivity, view);
        this.hideVideoActivity = hideVideoActivity;
        this.nameView = (TextView) view.findViewById(R.id.tv_video_name);
        this.timeView = (TextView) view.findViewById(R.id.tv_video_time);
        this.sizeView = (TextView) view.findViewById(R.id.tv_video_size);
        this.frameView = (ImageView) view.findViewById(R.id.image_video_frame);
        this.progressBar = (SeekBar) view.findViewById(R.id.progressbar);
        this.percentText = (TextView) view.findViewById(com.google.android.material.R.id.percent);
        this.percentLayout = view.findViewById(R.id.ll_percent);
    }

    @Override
    public final void bind(MediaItem mediaItem) {
        super.bind(mediaItem);
        String name;
        // This row checks the path, not the title, before choosing the unknown label.
        if (TextUtils.isEmpty(mediaItem.path)) {
            name = this.hideVideoActivity.getString(R.string.video_unknown);
        } else {
            name = VideoUtil.getDisplayName(mediaItem);
        }
        this.nameView.setText(name);
        int duration = mediaItem.albumId;
        // A zero or negative duration shows the unknown label instead of a formatted time.
        if (duration <= 0) {
            this.timeView.setText(this.hideVideoActivity.getString(R.string.video_unknown));
        } else {
            this.timeView.setText(AppHelper.formatDuration(duration));
        }
        long size = mediaItem.size;
        // Only a positive size is formatted; zero or negative shows the unknown label.
        if (size > 0) {
            this.sizeView.setText(MusicUtil.formatFileSize(this.hideVideoActivity, size));
        } else {
            this.sizeView.setText(this.hideVideoActivity.getString(R.string.video_unknown));
        }
        // Progress appears only with a positive duration, a positive saved position and the
        // resume-status setting on. INVISIBLE keeps the row's space when it is hidden.
        if (duration <= 0 || mediaItem.subtitleIndex <= 0 || !VideoSettings.getInstance().isResumeStatusOpen()) {
            this.percentLayout.setVisibility(View.INVISIBLE);
        } else {
            long position = mediaItem.subtitleIndex;
            this.percentLayout.setVisibility(View.VISIBLE);
            // position is a long, so position * 100 is computed in long arithmetic. For example,
            // 45000 of 90000 gives 4500000 / 90000 = 50, shown as "50%".
            int percent = (int) ((position * 100) / mediaItem.albumId);
            this.progressBar.setProgress(percent);
            this.percentText.setText(percent + "%");
        }
        ArtworkRequest2 mediaItemsArtwork = new MediaItemArtwork(mediaItem);
        mediaItemsArtwork.setPlaceholder(AppUtils.getDefaultCoverRes(false));
        // Artwork is requested from the media item, with the default cover as the placeholder
        // until it loads.
        VideoUtil.loadImage(this.frameView, mediaItemsArtwork);
        // Highlighting needs both the mark-last-media setting and the item being the current one.
        // Only this branch sets the name colour.
        if (VideoSettings.getInstance().isMarkLastMedia() && VideoUtil.isCurrentItem(mediaItem)) {
            this.nameView.setTextColor(DataHelper.getInstance().getOrCreateProvider().getThemeColor());
        }
    }
}
