/*
 * Immutable pairing of a model class with a Glide ModelLoader instance.
 */
package app.loader;

import com.bumptech.glide.load.model.ModelLoader;

public final class ModelLoaderEntry {
    public final Class modelClass;
    public final ModelLoader loader;

    public ModelLoaderEntry(Class modelClass, ModelLoader loader) {
        this.modelClass = modelClass;
        this.loader = loader;
    }
}
