/*
 * List variant of the search row that adds resume progress before the base class binds the name,
 * duration and new flag.
 */
package video;

import android.view.View;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.view.SeekBar;
import com.prisario.video.activity.SearchVideoActivity;

import app.settings2.VideoSettings;

public final class SearchVideoListHolder extends SearchVideoHolder {
    public TextView percentText;
    public SeekBar progressBar;
    public View percentLayout;

    public SearchVideoListHolder(SearchVideoActivity searchVideoActivity, View view) {
        super(searchVideoActivity, view);
    }

    @Override
    public final void bindItem(MediaItem mediaItem) {
        int duration = mediaItem.albumId;
        View view = this.percentLayout;
        // Progress appears only with a positive albumId duration, a positive saved position and
        // the resume-status setting on. Otherwise INVISIBLE keeps the row's layout space.
        if (duration <= 0 || mediaItem.subtitleIndex <= 0 || !VideoSettings.getInstance().isResumeStatusOpen()) {
            view.setVisibility(View.INVISIBLE);
        } else {
            int position = mediaItem.subtitleIndex;
            view.setVisibility(View.VISIBLE);
            // Integer percentage. For example, 15000 of 60000 gives 1500000 / 60000 = 25, shown as
            // "25%".
            int percent = (position * 100) / mediaItem.albumId;
            this.progressBar.setProgress(percent);
            this.percentText.setText(percent + "%");
        }
        super.bindItem(mediaItem);
    }
}
