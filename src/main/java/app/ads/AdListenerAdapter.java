/*
 * Gives AdCloseListener empty callbacks so subclasses override only what they need; onAdReady
 * stays a fixed no-op.
 */
package app.ads;

public abstract class AdListenerAdapter implements AdCloseListener {
    @Override
    public final void onAdReady() {
    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdOpened() {
    }
}
