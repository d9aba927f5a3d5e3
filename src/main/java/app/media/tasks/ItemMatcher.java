package app.media.tasks;

/**
 * Tells whether a queued item and a new one stand for the same media, chosen by kind: 0 by
 * equality (a MediaItem's path).
 */
public final class ItemMatcher {
    public final int kind;

    public ItemMatcher(int kind) {
        this.kind = kind;
    }

    public final boolean matches(Object queued, Object item) {
        return queued != null && queued.equals(item);
    }
}
