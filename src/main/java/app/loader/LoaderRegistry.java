package app.loader;

import app.collection.ArrayMap;
import app.decode.PassthroughDecoder;
import app.key.MultiClassKey;
import app.load.FactoryGroup;
import app.load.LoadPath;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class LoaderRegistry {
    /**
     * Stored in place of a null builder, so a registered key never maps to null.
     */
    public static final FactoryGroup EMPTY_FACTORY = new FactoryGroup(Object.class, Object.class, Object.class,
            Collections.singletonList(
            new LoadPath(Object.class, Object.class, Object.class, Collections.EMPTY_LIST, new PassthroughDecoder(0), null)), null);
    public final ArrayMap entries = new ArrayMap();
    public final AtomicReference getKey = new AtomicReference<>();

    public final void register(
            Class dataClass,
            Class resourceClass,
            Class transcodeClass,
            FactoryGroup builder) {
        // Writes lock on the map itself, so other access to entries needs the same lock to see a
        // consistent map.
        synchronized (entries) {
            entries.put(
                    new MultiClassKey(dataClass, resourceClass, transcodeClass),
                    builder == null ? EMPTY_FACTORY : builder);
        }
    }

}
