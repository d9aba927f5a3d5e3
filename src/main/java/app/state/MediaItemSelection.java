/*
 * Immutable pairing of a MediaItem with a flag saying whether it is selected, both fixed at
 * construction.
 */
package app.state;

import com.prisario.mediaplayer.entity.MediaItem;

public final class MediaItemSelection {
    public final MediaItem item;
    public final boolean selected;
    
    public MediaItemSelection(MediaItem item, boolean selected) {
        this.item = item;
        this.selected = selected;
    }
}
