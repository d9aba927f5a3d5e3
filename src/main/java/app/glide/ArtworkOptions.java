package app.glide;

import com.bumptech.glide.load.Option;

/**
 * Glide options of artwork loads: with GENERATE_COLORS set, a load as {@link BitmapHolder} carries
 * the colour scheme (the palette) of the artwork.
 */
public final class ArtworkOptions {
    public static final Option<Boolean> GENERATE_COLORS = Option.memory("app.glide.ArtworkOptions.GENERATE_COLORS", false);
}
