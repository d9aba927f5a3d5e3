package app.ads;

/**
 * Told what a shown full-screen ad does: ready, opened, full screen on or off, closed.
 */
public interface AdCloseListener {
    default void onAdReady() {
    }

    default void onAdOpened() {
    }

    default void onFullscreenChanged(boolean fullscreen) {
    }

    void onAdClosed();
}
