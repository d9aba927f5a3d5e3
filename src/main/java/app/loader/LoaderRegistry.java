/*
 * Maps Glide MultiClassKey triples of data, resource and transcode class to LoadPath values in an
 * ArrayMap guarded by a lock on the map.
 */
package app.loader;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class LoaderRegistry {
    /**
     * Shared LoadPath over Object.class with a single DecodePath that has no decoders and a
     * UnitTranscoder.
     */
    public static final LoadPath EMPTY_FACTORY = new LoadPath(Object.class, Object.class, Object.class,
            Collections.singletonList(
            new DecodePath(Object.class, Object.class, Object.class, Collections.EMPTY_LIST, new UnitTranscoder(), null)), null);
    public final ArrayMap entries = new ArrayMap();
    public final AtomicReference getKey = new AtomicReference<>();

    public final void register(
            Class dataClass,
            Class resourceClass,
            Class transcodeClass,
            LoadPath builder) {
        synchronized (entries) {
            // A null path is stored as EMPTY_FACTORY, so the map never holds null; registering the
            // same three classes again replaces the earlier value.
            entries.put(
                    new MultiClassKey(dataClass, resourceClass, transcodeClass),
                    builder == null ? EMPTY_FACTORY : builder);
        }
    }

}
