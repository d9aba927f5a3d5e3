package event;

/**
 * Sent to the player's listeners when the sort of the music set setId changed.
 */
public final class MusicSetEvent {
    public final int setId;

    public MusicSetEvent(int setId) {
        this.setId = setId;
    }
}
