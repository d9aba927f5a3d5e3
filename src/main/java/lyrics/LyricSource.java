/*
 * Common base for lyric sources; load returns a LyricText carrying a state.
 */
package lyrics;

import app.lyric.model.LyricText;

public abstract class LyricSource {
    public abstract LyricText load();
}
