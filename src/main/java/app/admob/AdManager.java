package app.admob;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;

/**
 * The ad SDK's start for the app: the context it starts with, and whether it has finished.
 */
public final class AdManager {
    public Context context;
    public boolean initialized;

    public AdManager(Context context) {
        this.context = context;
    }

    public void onInitializationComplete(InitializationStatus status) {
        initialized = true;
    }
}
