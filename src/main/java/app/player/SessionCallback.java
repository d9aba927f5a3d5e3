package app.player;

import android.support.v4.media.session.j_2;

import app.media.tasks.PlaybackManager;

/**
 * Each override hands off to the PlaybackManager singleton and keeps no state of its own. The two
 * toggle overrides share one call.
 */
public final class SessionCallback extends j_2 {
    public final PlaybackController player;

    public SessionCallback(PlaybackController controller) {
        this.player = controller;
    }

    @Override
    public final void d() {
        PlaybackManager.getInstance().togglePlayPause();
    }

    @Override
    public final void e() {
        PlaybackManager.getInstance().togglePlayPause();
    }

    /**
     * Seeks first, then publishes a session state carrying the same position. The narrowing cast
     * limits the seek to int range.
     */
    @Override
    public final void f(long position) {
        PlaybackManager.getInstance().seekPlayer((int) position, false);
        player.updatePlaybackState(position);
    }

    @Override
    public final void g() {
        PlaybackManager.getInstance().playNext();
    }

    @Override
    public final void h() {
        PlaybackManager.getInstance().playPrevious();
    }
}
