package tabs;

import android.os.Bundle;

/**
 * Passes a browser tab's navigation events on to its callback.
 */
public final class NavigationRelay {
    public Callback callback;

    /** Told of each navigation event of the tab. */
    public interface Callback {
        void onNavigationEvent(int navigationEvent, Bundle extras);
    }
}
