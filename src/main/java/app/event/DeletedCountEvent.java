package app.event;

/**
 * Carries the number of recently removed tracks for the settings screen.
 */
public final class DeletedCountEvent {
    public int count;

    public DeletedCountEvent(int count) {
        this.count = count;
    }
}
