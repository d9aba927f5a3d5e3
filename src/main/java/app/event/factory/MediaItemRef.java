/*
 * Holds one MediaItem in a public final field that the constructor sets once.
 */
package app.event.factory;

import com.prisario.mediaplayer.entity.MediaItem;

public final class MediaItemRef {
    public final MediaItem item;

    public MediaItemRef(MediaItem item) {
        this.item = item;
    }
}
