package app.image;

import com.bumptech.glide.request.RequestOptions;

import sound.effect.equalizer.musicplayer.R;

/**
 * Request options shared by image loads: COVER shows the default artwork while a cover loads and
 * when it has none.
 */
public final class ImageRequestDefaults {
    public static final RequestOptions COVER = new RequestOptions()
            .placeholder(R.drawable.default_artwork)
            .error(R.drawable.default_artwork);
}
