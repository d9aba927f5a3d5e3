/*
 * Binds a video search result in the detailed layout: the grid holder's binding runs first and
 * fills frame, size and name, then this holder adds the modified date.
 */
package app.video;

import android.view.View;
import android.widget.TextView;

import app.util.TimeUtil;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.activity.SearchVideoActivity;

import sound.effect.equalizer.musicplayer.R;

/**
 * A search result in the detailed layout: the grid row's frame and size, and the video's date.
 */
public final class SearchVideoFragmentHolder extends SearchVideoGridHolder {
    public final TextView dateText;

    public SearchVideoFragmentHolder(SearchVideoActivity activity, View view) {
        super(activity, view);
        dateText = view.findViewById(R.id.tv_video_date);
    }

    @Override
    public void bindItem(MediaItem mediaItem) {
        super.bindItem(mediaItem);
        // A zero or negative dateModified counts as no date, so the unknown label shows instead of
        // a formatted date.
        if (mediaItem.dateModified <= 0L) {
            dateText.setText(activity.getString(R.string.video_unknown));
        } else {
            dateText.setText(TimeUtil.formatDate(mediaItem.dateModified, "yyyy-MM-dd"));
        }
    }
}
