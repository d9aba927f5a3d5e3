package app.state;

/**
 * Posted when an A-B repeat point is set: its position in the video and the icon of that point.
 */
public final class AbRepeatEvent {
    public int position;
    public int iconRes;
}
