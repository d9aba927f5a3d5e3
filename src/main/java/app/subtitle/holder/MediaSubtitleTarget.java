/*
 * Pairs an ObjectHolder target with a MediaItem in public, mutable fields.
 */
package app.subtitle.holder;

import app.storage.ObjectHolder;

import com.prisario.mediaplayer.entity.MediaItem;

public final class MediaSubtitleTarget {
    public ObjectHolder target;
    public MediaItem media;
}
