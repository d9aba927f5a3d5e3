package app.holder;

/**
 * Posted when the video list's view type (list, grid, folder, file) is chosen.
 */
public final class ViewTypeEvent {
    public final int value;

    public ViewTypeEvent(int value) {
        this.value = value;
    }
}
