/*
 * Wraps one MediaItem in a public final field that is fixed when the entry is built.
 */
package app.event.factory;

import com.prisario.mediaplayer.entity.MediaItem;

public final class PlaylistEntry {
    public final MediaItem item;

    public PlaylistEntry(MediaItem item) {
        this.item = item;
    }
}
