package giftwall;

/**
 * Told when a gift's images have been loaded.
 */
public interface GiftListener {
    void onGiftChanged();
}
