package ui;

import android.content.res.Configuration;

/**
 * Told when its container's configuration changes. A listener implements one of the two methods;
 * each passes on to the other by default.
 */
public interface ConfigChangeListener {
    default void onConfigurationChanged(Configuration newConfig) {
        refreshLayout(newConfig);
    }

    default void refreshLayout(Configuration configuration) {
        onConfigurationChanged(configuration);
    }
}
