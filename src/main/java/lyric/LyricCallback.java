/*
 * Hooks for lyric display: a visibility check, plus state updates and load status or load requests
 * keyed by LyricRequest.
 */
package lyric;

import android.content.Context;

import app.lyric.model.LyricText;

public interface LyricCallback {
    boolean canShow(Context context);

    void updateState(LyricRequest lyricRequest, LyricText lyricText);

    boolean isLoaded(LyricRequest lyricRequest);

    void requestLoad(LyricRequest lyricRequest);
}
