package promo;

import offers.GiftManager;

/**
 * Loads the gift list for its manager; the result is handed to the manager on the main thread.
 */
public class GiftLoader {
    public GiftManager manager;
    public volatile boolean loading;
    public volatile boolean started;
    public volatile int state;

    public void setState(int state) {
        this.state = state;
        this.loading = state == 1;
    }
}
