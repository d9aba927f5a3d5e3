/*
 * Forwards media session transport commands to the shared playback manager. Play and pause both go
 * to the same toggle call. A seek also pushes a fresh playback state through the controller that
 * owns this callback.
 */
package app.player;

import android.support.v4.media.session.MediaSessionCompat;

import app.media.tasks.PlaybackManager;

public final class SessionCallback extends MediaSessionCompat.Callback {
    public final PlaybackController player;

    public SessionCallback(PlaybackController controller) {
        this.player = controller;
    }

    @Override
    public final void onPlay() {
        PlaybackManager.getInstance().togglePlayPause();
    }

    @Override
    public final void onPause() {
        PlaybackManager.getInstance().togglePlayPause();
    }

    @Override
    public final void onSeekTo(long position) {
        // The long position is narrowed to int. The session state is refreshed afterwards, so
        // controllers see the new position.
        PlaybackManager.getInstance().seekPlayer((int) position, false);
        player.updatePlaybackState(position);
    }

    @Override
    public final void onSkipToNext() {
        PlaybackManager.getInstance().playNext();
    }

    @Override
    public final void onSkipToPrevious() {
        PlaybackManager.getInstance().playPrevious();
    }
}
