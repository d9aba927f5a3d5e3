package promo;

import offers.GiftManager;

/**
 * Loads the gift list for its manager; the result is handed to the manager on the main thread.
 */
public abstract class GiftLoader {
    public GiftManager manager;
}
