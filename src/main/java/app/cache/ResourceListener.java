package app.cache;

import com.bumptech.glide.load.Key;

/**
 * Hears that the last user of a cached resource let it go.
 */
public interface ResourceListener {
    void onResourceReleased(Key key, CachedResource resource);
}
