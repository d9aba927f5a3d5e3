package app.glide.config;

import android.content.Context;

import com.bumptech.glide.b_2;
import com.bumptech.glide.f_2;

import event.EventBus;

/**
 * Hook for Glide setup: component registration, then option configuration.
 */
public interface GlideConfigurator {
    void registerComponents(Context arg1, b_2 arg2, EventBus arg3);

    void applyOptions(Context arg1, f_2 arg2);
}
