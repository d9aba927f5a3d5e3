package app.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.player3.MusicUtil;
import app.video.util.VideoUtil;
import artwork.ArtworkRequest2;
import artwork.MediaItemArtwork;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.activity.SearchVideoActivity;

import sound.effect.equalizer.musicplayer.R;

import video.SearchVideoHolder;

/**
 * A search result in the grid layout: the video's frame and size besides its name and length.
 */
public class SearchVideoGridHolder extends SearchVideoHolder {
    public final ImageView frameImage;
    public final TextView sizeText;

    public SearchVideoGridHolder(SearchVideoActivity activity, View view) {
        super(activity, view);
        frameImage = view.findViewById(R.id.image_video_frame);
        sizeText = view.findViewById(R.id.tv_video_size);
    }

    @Override
    public void bindItem(MediaItem mediaItem) {
        super.bindItem(mediaItem);
        if (mediaItem.size > 0L) {
            sizeText.setText(MusicUtil.formatSize(activity, mediaItem.size));
        } else {
            sizeText.setText(activity.getString(R.string.video_unknown));
        }
        ArtworkRequest2 artwork = new MediaItemArtwork(mediaItem);
        // The default cover is used when the item's frame cannot be loaded.
        artwork.setPlaceholder(app.media.helper.AppUtils.getDefaultCoverRes(false));
        VideoUtil.loadImage(frameImage, artwork);
    }
}
