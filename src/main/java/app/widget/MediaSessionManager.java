/*
 * Keeps a media session that carries the current song's title and play state. While a car is
 * reported connected and the lyric option is on, it swaps the title for the lyric line at the
 * playback position. updateSong and the LyricCallback method updateState go through updateTrack,
 * which either picks a line or declines so that the plain title is sent. setCarBluetoothConnected
 * re-requests lyrics or restores the title. Nothing reaches the session until createMediaSession
 * has set sessionState to 1, since updateTrack, updateMetadata and updatePlaybackState check it
 * first.
 */
package app.widget;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import app.lyric.model.LyricLine;
import app.lyric.model.LyricText;
import app.util.ActivityTracker;
import app.util.Logger;
import app.util.Registry;
import app.util.AppUtils;
import app.util2.Preferences;

import com.prisario.music.service.MediaButtonReceiver;

import java.lang.ref.SoftReference;

import lyric.LyricCallback;
import lyric.LyricRequest;

import sound.effect.equalizer.musicplayer.R;

public final class MediaSessionManager implements LyricCallback {
    /**
     * Created lazily by getInstance, and volatile so that the double-checked lock publishes a
     * fully built object.
     */
    public static volatile MediaSessionManager instance;
    public MediaSessionCompat mediaSession;
    public final MediaMetadataCompat.Builder metadataBundle;
    public final PlaybackStateCompat.Builder unfavoriteStateBuilder;
    public final PlaybackStateCompat.Builder favoriteStateBuilder;
    public PlaybackStateCompat.Builder stateBuilder;
    public final android.support.v4.media.session.SessionCallback sessionInfo;
    public SoftReference artworkRef;
    public long playbackPosition;
    /**
     * PlaybackStateCompat state code set by updateSong; updateTrack shows lyric lines only when it
     * is 3 (STATE_PLAYING).
     */
    public int playbackState;
    /**
     * 0 means not created yet, 1 means the session is ready, and 2 means creation threw; only 0
     * lets createMediaSession try.
     */
    public int sessionState = 0;
    public boolean bluetoothLyricEnabled;
    public boolean carConnected = false;
    public long lastCarConnectTime;
    public LyricRequest currentSong;
    /**
     * Lyrics for currentSong, or null until updateState delivers them; cleared whenever the song
     * changes.
     */
    public LyricText playlist;

    public static MediaSessionManager getInstance() {
        if (instance == null) {
            synchronized (MediaSessionManager.class) {
                if (instance == null) {
                    instance = new MediaSessionManager();
                }
            }
        }
        return instance;
    }

    public MediaSessionManager() {
        sessionInfo = new android.support.v4.media.session.SessionCallback(2);
        metadataBundle = new MediaMetadataCompat.Builder();
        PlaybackStateCompat.Builder favoriteBuilder = new PlaybackStateCompat.Builder();
        favoriteBuilder.setActions(823L);
        PlaybackStateCompat.Builder unfavoriteBuilder = new PlaybackStateCompat.Builder();
        unfavoriteBuilder.setActions(823L);
        favoriteStateBuilder = favoriteBuilder;
        unfavoriteStateBuilder = unfavoriteBuilder;
        // Custom actions are added only on SDK 33 and later; below that the two builders are
        // identical.
        if (AppUtils.isSdkAtLeast(33)) {
            favoriteStateBuilder.addCustomAction(
                "com.prisario.music.action.FAVORITE", "FAVORITE", R.drawable.vector_notify_favorite);
            favoriteStateBuilder.addCustomAction(
                "com.prisario.music.action.STOP", "STOP", R.drawable.vector_notify_close);
            unfavoriteStateBuilder.addCustomAction(
                "com.prisario.music.action.UNFAVORITE", "FAVORITE", R.drawable.vector_notify_unfavorite);
            unfavoriteStateBuilder.addCustomAction(
                "com.prisario.music.action.STOP", "STOP", R.drawable.vector_notify_close);
        }
        // Unfavourite is the default until updateSong picks a builder.
        stateBuilder = unfavoriteStateBuilder;
        bluetoothLyricEnabled = Preferences.getInstance().getBoolean("bluetooth_lyric", true);
    }

    public void createMediaSession() {
        // Unlocked fast path; the state is read again under the class lock so two callers cannot
        // both build a session.
        if (sessionState != 0) {
            return;
        }
        synchronized (MediaSessionManager.class) {
            if (sessionState == 0) {
                try {
                    Context context = ActivityTracker.getInstance().getApplication();
                    // No application yet: return with the state still 0 so that a later call can
                    // retry.
                    if (context == null) {
                        return;
                    }
                    ComponentName component = new ComponentName(context, MediaButtonReceiver.class);
                    Intent intent = new Intent("android.intent.action.MEDIA_BUTTON");
                    intent.setComponent(component);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        context, 0, intent, Registry.getPendingIntentFlags());
                    mediaSession = new MediaSessionCompat(context, context.getPackageName() + ".MUSIC", component, pendingIntent);
                    mediaSession.setCallback(sessionInfo);
                    mediaSession.setFlags(3);
                    sessionState = 1;
                } catch (Exception e) {
                    // Any failure sets state 2, after which createMediaSession never retries and
                    // every publishing call does nothing.
                    sessionState = 2;
                }
            }
        }
    }

    /**
     * Auto start is allowed if the preference is on or no car is connected. With a car it waits
     * until 2000 ms after the last connect report; for example, connected at 10000 and asked at
     * 11500 gives 1500, so false.
     */
    public boolean shouldAutoStart() {
        boolean autoStart = Preferences.getInstance().getBoolean("preference_bluetooth_auto_start", false);
        if (autoStart) {
            return true;
        }
        if (!carConnected) {
            return true;
        }
        long elapsed = SystemClock.elapsedRealtime() - lastCarConnectTime;
        return elapsed > 2000L;
    }

    public boolean updateTrack(int position, int state, boolean force) {
        // Lyric titles need the option on, a car connected, a ready session, and both the song and
        // its loaded lyrics.
        if (!bluetoothLyricEnabled || !carConnected || sessionState != 1) {
            return false;
        }
        if (playlist == null || currentSong == null) {
            return false;
        }
        // The index of the line at this position, or -1 when findLine returns none.
        LyricLine line = playlist.findLine(position, false);
        int selectedIndex = line != null ? line.index : -1;
        // Only a change of line, or force, republishes. Storing the new index in playlist makes
        // later calls for the same line return false.
        if (force || playlist.selectedIndex != selectedIndex) {
            LyricText p = playlist;
            p.selectedIndex = selectedIndex;
            String title;
            // The lyric line replaces the title only while playing (state 3) on a known line; when
            // paused, or before the first line, the song title is sent.
            if (!bluetoothLyricEnabled || !carConnected || selectedIndex == -1 || state != 3) {
                title = currentSong.musicTitle;
            } else {
                title = p.getLine(selectedIndex).text;
            }
            updateMetadata(title);
            return true;
        }
        return false;
    }

    /**
     * The builder is reused, so only the TITLE key changes between calls.
     */
    public void updateMetadata(String title) {
        MediaMetadataCompat.Builder metadata = metadataBundle;
        try {
            if (sessionState != 1) return;
            metadata.putString("android.media.metadata.TITLE", title);
            mediaSession.setMetadata(metadata.build());
            // Playback state is republished with the metadata. Speed 0 means a controller that
            // extrapolates from position and speed shows the position as fixed.
            PlaybackStateCompat.Builder builder = stateBuilder;
            int state = playbackState;
            long position = playbackPosition;
            long now = System.currentTimeMillis();
            builder.setState(state, position, 0.0f, now);
            mediaSession.setPlaybackState(stateBuilder.build());
        } catch (Exception e) {
            // 会话不可用时忽略
        }
    }

    public void updatePlaybackState() {
        try {
            if (sessionState != 1) return;
            PlaybackStateCompat.Builder builder = stateBuilder;
            int state = playbackState;
            long position = playbackPosition;
            long now = System.currentTimeMillis();
            builder.setState(state, position, 0.0f, now);
            mediaSession.setPlaybackState(stateBuilder.build());
        } catch (Exception e) {
            // 会话不可用时忽略
        }
    }

    /**
     * The player's song, its favourite mark and play state reach the session: its title, or for a
     * car the line being sung, whose lyrics are asked for once per song.
     */
    public void updateSong(com.prisario.music.entity.Music music, boolean playing) {
        playbackState = playing ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
        // A favourite song (playState 1) gets the builder whose custom action shows it as one.
        stateBuilder = music.isPlaying() ? favoriteStateBuilder : unfavoriteStateBuilder;
        // Equality with currentSong decides whether this is a new song. Only then are the old
        // lyrics dropped and, with a car and the option on, new ones requested with this object as
        // the callback.
        LyricRequest song = new LyricRequest(music);
        if (!song.equals(currentSong)) {
            currentSong = song;
            playlist = null;
            if (bluetoothLyricEnabled && carConnected) {
                com.bumptech.glide.AppFunctions.postMusicEvent(song, this);
            }
        }
        // force makes the line resend even if unchanged. When updateTrack declines, for example
        // with no car or no lyrics yet, the plain music title is published instead.
        if (!updateTrack((int) playbackPosition, playbackState, true)) {
            updateMetadata(music.title);
        }
    }

    public void setCarBluetoothConnected(boolean connected) {
        Logger.writeLog("MediaSessionManager", "setCarBluetoothConnected:" + connected);
        if (connected) {
            // Each true report restamps the time, even if a car was already connected, which
            // restarts the 2000 ms window in shouldAutoStart.
            lastCarConnectTime = SystemClock.elapsedRealtime();
        } else {
            lastCarConnectTime = 0L;
        }
        if (carConnected == connected) return;
        carConnected = connected;
        // A new connection with lyrics on re-requests lyrics; a disconnect, or a connect with the
        // option off, puts the plain song title back.
        if (bluetoothLyricEnabled && connected) {
            LyricRequest song = currentSong;
            if (song != null) {
                com.bumptech.glide.AppFunctions.postMusicEvent(song, this);
            }
        } else {
            LyricRequest song = currentSong;
            if (song != null) {
                updateMetadata(song.musicTitle);
            }
        }
    }

    @Override
    public void updateState(LyricRequest lyricRequest, LyricText lyricText) {
        // Results for a song that is no longer current are ignored, so a slow lookup cannot show
        // another song's lines.
        if (lyricRequest.equals(currentSong)) {
            playlist = lyricText;
            updateTrack((int) playbackPosition, playbackState, true);
        }
    }

    @Override
    public boolean isLoaded(LyricRequest lyricRequest) {
        return lyricRequest.equals(currentSong);
    }

    @Override
    public boolean canShow(Context context) {
        return false;
    }

    @Override
    public void requestLoad(LyricRequest lyricRequest) {
    }
}
