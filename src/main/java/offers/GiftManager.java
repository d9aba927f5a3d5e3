package offers;

/**
 * Holds the gift list that a {@link promo.GiftLoader} fills: the cached result, the listener told
 * of changes, and whether results are taken at all.
 */
public abstract class GiftManager {
    public Object listener;
    public Object cache;
    public boolean active;

    /** Asks for the list again after an empty result. */
    public abstract void requestRefresh();
}
