package app.glide.config;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

/**
 * Hook for Glide setup: component registration, then option configuration.
 */
public interface GlideConfigurator {
    void registerComponents(Context arg1, Glide arg2, Registry arg3);

    void applyOptions(Context arg1, GlideBuilder arg2);
}
