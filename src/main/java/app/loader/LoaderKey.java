/*
 * Immutable holder pairing a model class and a resource class with the Glide ResourceDecoder for
 * them; it defines no equals or hashCode.
 */
package app.loader;

import com.bumptech.glide.load.ResourceDecoder;

public final class LoaderKey {
    public final Class modelClass;
    public final Class resourceClass;
    public final ResourceDecoder decoder;

    public LoaderKey(Class modelClass, Class resourceClass, ResourceDecoder decoder) {
        this.modelClass = modelClass;
        this.resourceClass = resourceClass;
        this.decoder = decoder;
    }
}
