package app.player3;

/**
 * Holds whether the music player was playing at its last play-state change.
 */
public final class DownloadController {
    private static final DownloadController instance = new DownloadController();

    public boolean playing;

    public static DownloadController getInstance() {
        return instance;
    }
}
