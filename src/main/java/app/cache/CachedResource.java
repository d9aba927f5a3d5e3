package app.cache;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

/**
 * A resource held for its users, with whether it may go back to the memory cache and whether it
 * may be recycled when released.
 */
public class CachedResource {
    public final Resource resource;
    public final boolean memoryCacheable;
    public final boolean recyclable;
    public final Key key;
    public final ResourceListener listener;

    public CachedResource(Resource resource, boolean memoryCacheable, boolean recyclable, Key key, ResourceListener listener) {
        this.resource = resource;
        this.memoryCacheable = memoryCacheable;
        this.recyclable = recyclable;
        this.key = key;
        this.listener = listener;
    }
}
