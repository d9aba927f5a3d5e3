package ui;

import android.view.ViewGroup;

/**
 * Told when a container's size changes.
 */
public interface ViewSizeChangeListener {
    void onSizeChanged(ViewGroup container, int w, int h);
}
