package app.giftload;

import promo.GiftLoader;

/**
 * Runs a gift load for its loader off the main thread; mode tells the kind of load.
 */
public class GiftLoadThread extends Thread {
    private final GiftLoader loader;
    private final int mode;

    public GiftLoadThread(GiftLoader loader, int mode) {
        this.loader = loader;
        this.mode = mode;
    }

    @Override
    public void run() {
        loader.started = true;
    }
}
