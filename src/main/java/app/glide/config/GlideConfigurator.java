/*
 * Declares the two hooks a Glide setup implements: one registers components on the registry, the
 * other adjusts builder options.
 */
package app.glide.config;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

public interface GlideConfigurator {
    void registerComponents(Context context, Glide glide, Registry registry);

    void applyOptions(Context context, GlideBuilder builder);
}
