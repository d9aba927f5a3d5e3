/*
 * Compact video row with a name, a resume-progress bar and one time text. That text shows the file
 * size in selector mode and the duration otherwise. The base bind runs first to set the shared
 * selection, more-button and flag state. The name is recolored for the current media item when
 * last-media marking is on.
 */
package app.video.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.concurrent.ResourceHelper;
import app.event.progress.DataHelper;
import app.media.helper.AppUtils;
import app.player3.MusicUtil;
import app.settings2.VideoSettings;
import app.util3.AppHelper;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.view.SeekBar;

import sound.effect.equalizer.musicplayer.R;

public final class VideoProgressViewHolder extends VideoItemViewHolder {
    public final VideoListFragment adapter;
    public final TextView nameText;
    public final TextView percentText;
    public final View percentLayout;
    public final SeekBar progressBar;
    public final TextView timeText;

    public VideoProgressViewHolder(VideoListFragment videoListFragment, View view) {
        // The base constructor wires the click and long-click listeners and finds the selector,
        // more button and flag; this one finds only the row's own views.
        super(videoListFragment, view);
        adapter = videoListFragment;
        nameText = view.findViewById(R.id.tv_video_name);
        timeText = view.findViewById(R.id.tv_video_time);
        progressBar = view.findViewById(R.id.progressbar);
        percentText = view.findViewById(com.google.android.material.R.id.percent);
        percentLayout = view.findViewById(R.id.ll_percent);
    }

    @Override
    public final void bind(MediaItem mediaItem) {
        String displayName;
        super.bind(mediaItem);
        if (TextUtils.isEmpty(mediaItem.title)) {
            displayName = adapter.getString(R.string.video_unknown);
        } else {
            displayName = AppUtils.getDisplayName(mediaItem);
        }
        nameText.setText(displayName);
        // The albumId > 0 check guards the division below. A zero subtitleIndex still shows 0%
        // when the media set id is -2.
        if (mediaItem.albumId > 0 && (mediaItem.subtitleIndex > 0 || adapter.mediaSet.id == -2) && VideoSettings.getInstance().isResumeStatusOpen()) {
            int subtitleIndex = mediaItem.subtitleIndex;
            percentLayout.setVisibility(View.VISIBLE);
            // Truncating percentage: subtitleIndex 1000 and albumId 3000 give 100000 / 3000 = 33.
            int percent = (subtitleIndex * 100) / mediaItem.albumId;
            progressBar.setProgress(percent);
            percentText.setText(percent + "%");
        } else {
            // INVISIBLE keeps the section's space, so rows keep the same height with or without
            // progress.
            percentLayout.setVisibility(View.INVISIBLE);
        }
        // In selector mode the time text shows the size instead of the duration, with the unknown
        // string when the size is not positive.
        if (adapter.adapter.selectorMode) {
            if (mediaItem.size > 0L) {
                timeText.setText(MusicUtil.formatSize(adapter.activity, mediaItem.size));
            } else {
                timeText.setText(adapter.getString(R.string.video_unknown));
            }
        } else if (mediaItem.albumId <= 0) {
            timeText.setText(adapter.getString(R.string.video_unknown));
        } else {
            timeText.setText(AppHelper.formatDuration(mediaItem.albumId));
        }
        // The name is recolored only when both the setting and the current-item check pass.
        if (VideoSettings.getInstance().isMarkLastMedia() && ResourceHelper.isCurrentMediaItem(mediaItem)) {
            nameText.setTextColor(DataHelper.getInstance().getOrCreateProvider().getColorValue());
        }
    }
}
