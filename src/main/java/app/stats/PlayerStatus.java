package app.stats;

/**
 * The player's play counter: the song that started playing and is counted as played once it
 * passes three quarters of its length.
 */
public final class PlayerStatus {
    public final int kind;
    public Object trackedMusic;

    public PlayerStatus(int kind) {
        this.kind = kind;
    }
}
