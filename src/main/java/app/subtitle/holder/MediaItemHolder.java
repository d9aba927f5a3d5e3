/*
 * Mutable container for a single MediaItem in its public item field.
 */
package app.subtitle.holder;

import com.prisario.mediaplayer.entity.MediaItem;

public final class MediaItemHolder {
    public MediaItem item;
}
