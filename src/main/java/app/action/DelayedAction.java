package app.action;

import video.overlay.BaseOverlay;

/**
 * Hides an overlay when run; a tip posts it with a delay, so it disappears some time after the
 * last change.
 */
public final class DelayedAction implements Runnable {
    public final BaseOverlay overlay;

    public DelayedAction(BaseOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {
        overlay.hide();
    }
}
