package app.cache;

import java.util.HashMap;

/**
 * The loaded ads of a loader, by ad unit name.
 */
public final class AdCache {
    public final HashMap ads = new HashMap();
}
