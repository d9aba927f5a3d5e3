package app.ui.dispatch;

import android.view.View;

/**
 * Dismiss listener to be notified when a view has been dragged away.
 */
public interface DragDismissListener {
    /**
     * Called when a view has been dragged away.
     *
     * @param dragView  The view which has been dragged away
     */
    void onDragDismiss(View dragView);
}
