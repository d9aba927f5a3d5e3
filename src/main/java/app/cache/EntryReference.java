package app.cache;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * A weak reference to an active resource. A memory-cacheable resource keeps its inner resource
 * here, so it can still go back to the cache after its holder was collected.
 */
public class EntryReference extends WeakReference<CachedResource> {
    public final Key key;
    public final boolean cacheable;
    public Resource resource;

    public EntryReference(Key key, CachedResource referent, ReferenceQueue queue) {
        super(referent, queue);
        this.key = key;
        this.cacheable = referent.memoryCacheable;
        this.resource = cacheable ? referent.resource : null;
    }
}
