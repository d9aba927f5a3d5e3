package compat;

import app.fragment.PlayContentFragment;

/**
 * The player page's lyric request: a lyric load that answers with it shows its text only while it
 * is still the page's current request.
 */
public class ClipDataBuilderApi31 {
    public final PlayContentFragment fragment;

    public ClipDataBuilderApi31(PlayContentFragment fragment) {
        this.fragment = fragment;
    }

    /** True while the page still shows the song that the request is for. */
    public boolean isCurrent(lyric.LyricRequest request) {
        return fragment.currentMusic != null && request.equals(new lyric.LyricRequest(fragment.currentMusic));
    }
}
