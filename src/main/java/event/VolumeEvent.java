package event;

/**
 * The music stream volume, given to the video controls so the volume button shows muted at 0.
 */
public final class VolumeEvent {
    public final int volume;

    public VolumeEvent(int volume) {
        this.volume = volume;
    }
}
