package androidx.core.view;

import android.view.View;

/**
 * Told when a folder browser's entry loader is shown on a view and when it is let go.
 */
public interface EntryLoaderCallbacks {
    void onShown(View view);

    void onReleased();
}
