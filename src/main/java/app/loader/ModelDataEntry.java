/*
 * Pairs a model class with the Glide ModelLoaderFactory that PreferenceGroups.findLoader returns
 * for classes assignable to it.
 */
package app.loader;

import com.bumptech.glide.load.model.ModelLoaderFactory;

public final class ModelDataEntry {
    public final Class modelClass;
    public final ModelLoaderFactory loader;

    public ModelDataEntry(Class modelClass, ModelLoaderFactory loader) {
        this.modelClass = modelClass;
        this.loader = loader;
    }
}
