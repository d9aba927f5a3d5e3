package android.support.v4.media.session;

/**
 * The session callbacks merged by the build: kinds 0 and 1 are a new session's default callback,
 * which answers controllers and does nothing else; kind 2 is the music session's callback, whose
 * transport handling joins here with the music player.
 */
public final class h extends MediaSessionCompat.Callback {
    public final int kind;

    public h(int kind) {
        this.kind = kind;
    }
}
