package android.support.v4.media.session;

import android.content.Intent;
import android.os.Bundle;

import app.player3.PlayerManager;
import app.util.ActivityTracker;

import com.prisario.music.service.MediaButtonReceiver;

/**
 * The session callbacks merged by the build: kinds 0 and 1 are a new session's default callback,
 * which answers controllers and does nothing else; kind 2 is the music session's callback, which
 * hands transport controls and the FAVORITE, UNFAVORITE and STOP actions to the music player, and media buttons to
 * the music's MediaButtonReceiver, as the video session's callback does.
 */
public final class SessionCallback extends MediaSessionCompat.Callback {
    public final int kind;

    public SessionCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
        if (kind == 2) {
            MediaButtonReceiver.handleMediaButton(ActivityTracker.getInstance().getApplication(), mediaButtonEvent);
            return true;
        }
        return super.onMediaButtonEvent(mediaButtonEvent);
    }

    @Override
    public void onPlay() {
        if (kind == 2) {
            PlayerManager.getInstance().playCurrent();
        }
    }

    @Override
    public void onPause() {
        if (kind == 2) {
            PlayerManager.getInstance().pause();
        }
    }

    @Override
    public void onSkipToNext() {
        if (kind == 2) {
            PlayerManager.getInstance().playNext();
        }
    }

    @Override
    public void onSkipToPrevious() {
        if (kind == 2) {
            PlayerManager.getInstance().playPrevious();
        }
    }

    @Override
    public void onSeekTo(long position) {
        if (kind == 2) {
            PlayerManager.getInstance().seekTo((int) position, true);
        }
    }

    @Override
    public void onStop() {
        if (kind == 2) {
            PlayerManager.getInstance().stop();
        }
    }

    @Override
    public void onCustomAction(String action, Bundle extras) {
        if (kind != 2) {
            return;
        }
        PlayerManager player = PlayerManager.getInstance();
        if ("com.prisario.music.action.FAVORITE".equals(action) || "com.prisario.music.action.UNFAVORITE".equals(action)) {
            player.toggleFavorite(player.getCurrentMusic());
        } else if ("com.prisario.music.action.STOP".equals(action)) {
            player.stop();
        }
    }
}
