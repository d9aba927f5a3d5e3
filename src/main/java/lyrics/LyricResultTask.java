/*
 * Carries a lyric result to the main thread. run calls LyricLoader.deliver for mode 0 and
 * deliverAll for any other mode, matching the 0 and 1 that LyricLoader posts.
 */
package lyrics;

import app.lyric.model.LyricText;
import lyric.LyricRequest;

public final class LyricResultTask implements Runnable {

    public final LyricRequest song;
    public final LyricLoader loader;
    public final LyricText result;
    public final int mode;

    public LyricResultTask(LyricLoader loader, LyricRequest song, LyricText result, int mode) {
        this.mode = mode;
        this.loader = loader;
        this.song = song;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                loader.deliver(song, result);
                break;
            default:
                loader.deliverAll(song, result);
                break;
        }
    }
}
