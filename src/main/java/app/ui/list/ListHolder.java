package app.ui.list;

import app.cache.InstallCallback;

/**
 * Holds the callback that hears the results of a profile install, so a result can be handed to it
 * on another thread.
 */
public class ListHolder {
    public final InstallCallback listener;

    public ListHolder(InstallCallback listener) {
        this.listener = listener;
    }
}
