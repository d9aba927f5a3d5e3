package app.util2;

/**
 * The app's handler of ad events, handed to the ad registry with the rest of the ad setup.
 */
public final class AdEventHandler {
}
