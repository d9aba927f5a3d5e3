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
}
