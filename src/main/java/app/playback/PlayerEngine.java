/*
 * Wraps one Android MediaPlayer at a time for a single media item. It reports the player's events
 * to a PlaybackHandler as numbered messages and keeps load progress in the shared PlaybackState2.
 * prepareItem tears down any previous player through release, builds and synchronously prepares a
 * new one, then records duration, video size and audio tracks on the item and the state. The
 * pending command in the state goes to 0 on release, 1 while loading and 2 once prepared, and
 * isPrepared tests only for 2. applyVolume, applySpeed and applyTrackSelection push values from
 * the state into the live player and do nothing while no player exists.
 */
package app.playback;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.util.SparseArray;
import android.view.Surface;

import androidx.constraintlayout.widget.StatusValue;

import app.audio2.AnimationTimer;
import app.concurrent.MainHandler;
import app.compat.ListIndexUtil;
import app.util.AppUtils;
import app.util.Logger;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;

public final class PlayerEngine
        implements MediaPlayer.OnCompletionListener,
                   MediaPlayer.OnErrorListener,
                   MediaPlayer.OnBufferingUpdateListener {

    /**
     * Audio session shared by every player this class creates; -1 means none yet. Because it is
     * static it outlives each player, so later players join the first one's session and
     * AnimationTimer keeps tracking one id.
     */
    public static int                       g_CurrentAudioSessionId = -1;

    public final PlaybackHandler            playbackHandler;
    public final PlaybackState2             playbackState;

    /**
     * Item loaded by the latest prepareItem call and cleared by release; the apply methods and
     * onError read it.
     */
    public MediaItem                        m_MediaItem;
    public MediaPlayer                      mediaPlayer;

    public PlayerEngine(PlaybackHandler handler, PlaybackState2 state) {
        this.playbackHandler = handler;
        this.playbackState   = state;
    }

    /**
     * Any exception from the player counts as not playing, so callers get false instead of a
     * throw.
     */
    public final boolean isPlaying() {
        try {
            if (mediaPlayer != null)
                return mediaPlayer.isPlaying();
        }
        catch (Exception e) {
            boolean debug = Logger.inCompany;
        }
        return false;
    }

    public final boolean isPrepared() {
        // Locks playbackState, the same monitor the apply methods hold while reading from it.
        synchronized (playbackState) {
            return playbackState.pendingCommand == 2;
        }
    }

    /**
     * Synchronized on this, like prepareItem's setup block and applyVolume, so the player field
     * cannot be swapped while one of them is using it.
     */
    public final synchronized void release() {
        boolean flag = Logger.inCompany;
        // Pending goes to 0 before teardown, so isPrepared reports false from here on and
        // prepareItem's final check returns 5 after a failed load.
        playbackState.setPendingCommand(0);
        m_MediaItem = null;
        if (mediaPlayer != null) {
            try {
                // Listeners are detached first so a player being torn down posts no completion,
                // error or buffering messages to the handler.
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.setOnErrorListener(null);
                mediaPlayer.setOnBufferingUpdateListener(null);
                if (playbackState.getDisplayConfig() != null) {
                    if (isPrepared())
                        mediaPlayer.setDisplay(null);
                }
            }
            catch (Exception e) {
                boolean debug = Logger.inCompany;
            }

            // Stop and release each sit in their own try, so a failure in one, such as stop on a
            // player that never prepared, still lets the later steps run and the field be cleared.
            try {
                mediaPlayer.stop();
            }
            catch (Exception e) {
                boolean debug = Logger.inCompany;
            }

            try {
                mediaPlayer.release();
            }
            catch (Exception e) {
                boolean debug = Logger.inCompany;
            }
            mediaPlayer = null;
        }
    }

    /**
     * Returns 0 when the item is prepared, a nonzero code from setDataSource unchanged, or 5 when
     * anything else fails. prepare runs synchronously, so the calling thread blocks until the
     * source is loaded.
     */
    public final int prepareItem(MediaItem media) {
        boolean flag;
        int j;
        int duration;

        flag = Logger.inCompany;
        // Any queued play-next is cancelled and the old player released before the new one is
        // built, so this engine holds at most one player.
        MainHandler.cancelPlayNext();
        release();
        m_MediaItem = media;
        synchronized (this) {
            mediaPlayer =new MediaPlayer();
            mediaPlayer.setAudioStreamType(3);
            applyVolume();

            StatusValue displayConfig = playbackState.getDisplayConfig();
            if (null != displayConfig) {
                if (mediaPlayer != null)
                    mediaPlayer.setSurface((android.view.Surface) displayConfig.f);
            }

            // For the first player ever, its session id is adopted and handed to AnimationTimer.
            // Later players reuse the stored id, and if setAudioSessionId throws, the new player's
            // own id replaces it. Example: stored -1 and a new player id of 57 leave 57 stored,
            // and the next player is set to 57.
            int sessionId = g_CurrentAudioSessionId;
            if (sessionId == -1) {
                g_CurrentAudioSessionId = mediaPlayer.getAudioSessionId();
                AnimationTimer.getInstance().setSessionId(g_CurrentAudioSessionId);
            }
            else {
                try {
                    mediaPlayer.setAudioSessionId(sessionId);
                }
                catch (Exception e) {
                    boolean debug = Logger.inCompany;
                    g_CurrentAudioSessionId = this.mediaPlayer.getAudioSessionId();
                    AnimationTimer.getInstance().setSessionId(g_CurrentAudioSessionId);
                }
            }
        }

        try {
            // 1 marks loading in progress; it moves to 2 only after prepare and the track scan
            // finish.
            playbackState.setPendingCommand(1);
            j = ListIndexUtil.setDataSource(mediaPlayer, media);
            if (j != 0) {
                return j;
            } else {
                mediaPlayer.prepare();
                // Listeners are attached only after prepare succeeds, so no callback is delivered
                // while loading.
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnBufferingUpdateListener(this);

                duration = mediaPlayer.getDuration();
                // For video items the width goes into playCount and the height into orderIndex,
                // each only when positive, so a source that reports 0 keeps the old value.
                if (media.type == 1) {
                    j = mediaPlayer.getVideoWidth();
                    if (j > 0) {
                        media.playCount = j;
                    }

                    j = mediaPlayer.getVideoHeight();
                    if (j > 0) {
                        media.orderIndex = j;
                    }
                }

                // Rebuilds the track table: children is cleared, value starts at the selected
                // type-2 track, and each type-2 track is stored under its index. If none is
                // selected (-1), the first type-2 index is taken. Example: types [1, 2, 2] with
                // selected -1 give value 1 and keys 1 and 2.
                try {
                    int selected = mediaPlayer.getSelectedTrack(2);
                    MediaPlayer.TrackInfo[] trackInfo = mediaPlayer.getTrackInfo();
                    TrieNode params = playbackState.params;
                    SparseArray tracks = (SparseArray) params.children;
                    tracks.clear();
                    params.value = selected;
                    if (trackInfo != null) {
                        for (int track = 0; track < trackInfo.length; ++track) {
                            MediaPlayer.TrackInfo info = trackInfo[track];
                            if (info != null && info.getTrackType() == 2) {
                                if (params.value == -1) {
                                    params.value = track;
                                }
                                tracks.put(track, info);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failed track scan is swallowed so the item still counts as prepared.
                    boolean debug = Logger.inCompany;
                }

                playbackState.setPendingCommand(2);
                // Duration is kept in albumId only when positive; a value of 0 or below leaves the
                // old one.
                if (duration > 0) {
                    media.albumId = duration;
                }
            }
        } catch (Exception e) {
            // Any failure in setDataSource, prepare or the steps after it drops the new player,
            // and release resets pending to 0, so the return below yields 5.
            boolean debug = Logger.inCompany;
            release();
        }

        return !isPrepared() ? 5 : 0;
    }

    /**
     * value is the applied audio track and count the requested one. A count of -1 only updates
     * value without selecting. Only video items are handled.
     */
    public final void applyTrackSelection() {
        try {
            if (mediaPlayer != null && m_MediaItem != null && m_MediaItem.isTypeVideo()) {
                TrieNode params;
                synchronized(playbackState) {
                    params = playbackState.params;
                }
                // Example: value 0 and count 1 select track 1 and set value to 1, and a second
                // call sees them equal and does nothing. If selectTrack throws, value is not
                // updated, so the next call retries.
                if (params.value != params.count) {
                    if (params.count != -1) {
                        mediaPlayer.selectTrack(params.count);
                    }

                    params.value = params.count;
                }
            }
        } catch (Exception e) {
            boolean debug = Logger.inCompany;
        }

    }

    /**
     * speed is the playback speed. Values of 0 or below are ignored, and params are set only
     * while playing and only when the speed differs.
     */
    public final void applySpeed() {
        float speed;
        synchronized (playbackState) {
            speed = playbackState.speed;
        }

        if (speed > 0.0F && isPlaying() && mediaPlayer != null && m_MediaItem != null && m_MediaItem.isTypeVideo()) {
            isPlaying();
            PlaybackParams playbackParams = mediaPlayer.getPlaybackParams();
            // Params are rewritten only when the speed changes, for example 1.5 against a current
            // 1.0; an equal speed skips setPlaybackParams.
            if (playbackParams.getSpeed() != speed) {
                playbackParams.setSpeed(speed);
                mediaPlayer.setPlaybackParams(playbackParams);
            }
        }

    }

    public final void applyVolume() {
        // Locks this so the player cannot be released or replaced mid-call; prepareItem calls this
        // while already holding the lock, which the same thread re-enters.
        synchronized(this) {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(playbackState.getScaledPrimary(), playbackState.getScaledSecondary());
            }

        }
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer)
    {
        // Completion is forwarded as message 4 so its handling runs on the handler's thread.
        this.playbackHandler.sendEmptyMessage(4);
        boolean flag = Logger.inCompany;
    }

    @Override
    public final boolean onError(MediaPlayer mediaplayer, int what, int extra)
    {
        boolean flag = Logger.inCompany;
        // Maps the error to a code sent as arg1 of message 6. The default is 5. On SDK 34 or
        // later, an existing but unreadable file gives 2. Otherwise, when what is 1, extra -38 or
        // -19 gives 4 and extra 0x80000000 gives 3. Example: what 1 and extra -19 on a readable
        // file yield 4.
        int code = 5;
        if (AppUtils.isSdkAtLeast(34))
        {
            File file = new File(m_MediaItem.path);
            if (file.exists() && !file.canRead())
                code = 2;
        }
        if (code == 5 && what == 1)
        {
            if (extra == -38 || extra == -19)
                code = 4;
            else
            if (extra == 0x80000000)
                code = 3;
        }
        playbackHandler.obtainMessage(6, code, 0).sendToTarget();
        // Returning true marks the error handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mediaplayer, int percent)
    {
        // The buffering percent travels as arg1 of message 2.
        playbackHandler.obtainMessage(2, percent, 0).sendToTarget();
    }

}
