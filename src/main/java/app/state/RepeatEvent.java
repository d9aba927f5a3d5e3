package app.state;

/**
 * Posted when A-B repeat is turned on or off.
 */
public final class RepeatEvent {
    public boolean enabled;
}
