package ui;

import android.view.View;

import video.floating.FloatingVideoView;

/**
 * Hides the floating video window's controls; the window posts it a few seconds after the last
 * touch. Kind 26 is the floating window's task.
 */
public final class HideControllerTask implements Runnable {
    public final FloatingVideoView view;
    public final int kind;

    public HideControllerTask(FloatingVideoView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (view.controllerView != null) {
            view.controllerView.setVisibility(View.GONE);
        }
        view.controllerVisible = false;
    }
}
