package giftwall;

/**
 * Told when a gift's images have been loaded, when the gift list changes and when its loading stops.
 */
public interface GiftListener {
    void onGiftChanged();

    void notifyDataChanged();

    void notifyStop();
}
