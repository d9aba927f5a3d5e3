/*
 * Fills a compact row with a media item's name, resume progress, duration and a current-item
 * highlight, with no size, date or artwork. The views are looked up once in the constructor, and
 * bind runs after the base holder's bind. albumId is read as the duration and subtitleIndex as the
 * saved position.
 */
package video;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.event.progress.DataHelper;
import app.settings2.VideoSettings;
import app.util3.AppHelper;
import app.video.list.VideoItemViewHolder;
import app.video.util.VideoUtil;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.view.SeekBar;
import com.prisario.video.activity.HideVideoActivity;

import sound.effect.equalizer.musicplayer.R;

public final class HideVideoHolder extends VideoItemViewHolder {
    public final HideVideoActivity hideVideoActivity;
    public final View percentLayout;
    public final TextView nameView;
    public final TextView percentText;
    public final SeekBar progressBar;
    public final TextView timeView;

    public HideVideoHolder(HideVideoActivity hideVideoActivity, View view) {
        super(hideVideoActivity, view);
        this.hideVideoActivity = hideVideoActivity;
        this.nameView = (TextView) view.findViewById(R.id.tv_video_name);
        this.timeView = (TextView) view.findViewById(R.id.tv_video_time);
        this.progressBar = (SeekBar) view.findViewById(R.id.progressbar);
        this.percentText = (TextView) view.findViewById(com.google.android.material.R.id.percent);
        this.percentLayout = view.findViewById(R.id.ll_percent);
    }

    @Override
    public final void bind(MediaItem mediaItem) {
        super.bind(mediaItem);
        String name;
        // An empty title shows the unknown label; otherwise VideoUtil supplies the display name.
        if (TextUtils.isEmpty(mediaItem.title)) {
            name = this.hideVideoActivity.getString(R.string.video_unknown);
        } else {
            name = VideoUtil.getDisplayName(mediaItem);
        }
        this.nameView.setText(name);
        int duration = mediaItem.albumId;
        // Progress is hidden with INVISIBLE unless the duration and saved position are both
        // positive and the resume-status setting is on.
        if (duration <= 0 || mediaItem.subtitleIndex <= 0 || !VideoSettings.getInstance().isResumeStatusOpen()) {
            this.percentLayout.setVisibility(View.INVISIBLE);
        } else {
            int position = mediaItem.subtitleIndex;
            this.percentLayout.setVisibility(View.VISIBLE);
            // Integer division truncates. For example, 59999 of 120000 gives 5999900 / 120000 =
            // 49, shown as "49%".
            int percent = (position * 100) / mediaItem.albumId;
            this.progressBar.setProgress(percent);
            this.percentText.setText(percent + "%");
        }
        // The time text is set after the progress because it uses the same duration check.
        if (duration <= 0) {
            this.timeView.setText(this.hideVideoActivity.getString(R.string.video_unknown));
        } else {
            this.timeView.setText(AppHelper.formatDuration(duration));
        }
        // The theme colour is applied only when the mark-last-media setting is on and this item is
        // the current one.
        if (VideoSettings.getInstance().isMarkLastMedia() && VideoUtil.isCurrentItem(mediaItem)) {
            this.nameView.setTextColor(DataHelper.getInstance().getOrCreateProvider().getThemeColor());
        }
    }
}
