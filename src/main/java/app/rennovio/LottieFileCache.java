package app.rennovio;

/**
 * A role of the desktop lyric window that its views hand their events to: the
 * RennoVioController.
 */
public interface LottieFileCache {
}
