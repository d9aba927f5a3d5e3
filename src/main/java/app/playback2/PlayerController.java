/*
 * Coordinates one MusicPlayer, a playlist holder, a background PlayerExecutor, a VolumeFader and a
 * PlayerHandler. Public calls record the chosen music in the playlist, post numbered messages to
 * the handler, and pass the loading or control work to the executor as tasks. The player's
 * listener is this controller, so player callbacks return through notifyComplete and
 * notifyMusicChanged, which act only while the music still matches the playlist. Play and pause go
 * through setPaused under the static stateLock, and progress is saved to preferences as
 * "id&position".
 */
package app.playback2;

import app.task.TaskDispatchRunnable;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import app.util.AppUtils;
import app.util.Logger;

import app.volume.VolumeParams;

import app.player3.AudioFocusManager;
import app.player3.MusicUtil;

import app.concurrent.MainHandler;

import app.util2.Preferences;

import app.option.PlayerOption;

import app.fade.VolumeFader;
import app.fade.VolumeFadeTask;

import com.prisario.music.entity.Music;

import music.player.PlayerExecutor;

import java.util.concurrent.locks.ReentrantLock;

public final class PlayerController {
    public final MusicPlayer player;
    public final MusicHolder playlist = new MusicHolder();

    public final PlayerExecutor executor;
    public final VolumeFader fader;
    public final PlayerHandler handler;
    public final VolumeParams volumeAttr;
    /**
     * Static, so setPaused calls from every controller instance are serialized on this one lock.
     */
    public static final ReentrantLock stateLock = new ReentrantLock();

    /**
     * The fader and the handler are both built on the executor's Handler, and the fader's volume
     * target is this controller, so fades call back into setPaused and setVolume.
     */
    public PlayerController() {
        this.volumeAttr = new VolumeParams(0);
        this.volumeAttr.volume = 1.0f;
        this.player = new MusicPlayer();
        this.player.listener = this;
        this.player.updateVolume(new PlayerOption(17));
        this.executor = new PlayerExecutor();
        this.handler = new PlayerHandler(this, executor.getHandler());
        this.fader = new VolumeFader(executor.getHandler());
        this.fader.player = this.player;
        this.fader.volume = this;
    }

    /**
     * With audio focus and fading off, playback starts at full volume at once. A fade-in already
     * running (state 1) is left alone. Otherwise any pending fade step is cancelled, a fade from
     * 0.0 to 1.0 is timed from now, playback starts at volume 0 and the first step runs after 100
     * ms. Without focus, fade(false) is called instead.
     */
    public static void toggleFade(PlayerController controller) {
        VolumeFader fader = controller.fader;
        if (AudioFocusManager.getInstance().requestFocus()) {
            if (!fader.volumeFadeEnabled) {
                fader.volume.setPaused(true);
                fader.volume.setVolume(1.0f);
                return;
            }
            
            VolumeFadeTask fadeTask = fader.fadeTask;
            if (fader.fadeState == 1) return;
            
            Handler handler = fader.handler;
            handler.removeCallbacks(fadeTask);
            fader.fadeState = 1;
            fader.startVolume = 0.0f;
            fader.targetVolume = 1.0f;
            fader.startTime = SystemClock.elapsedRealtime();
            fader.volume.setPaused(true);
            fader.volume.setVolume(0.0f);
            handler.postDelayed(fadeTask, 100L);
        } else {
            fader.fade(false);
        }
    }

    /**
     * Null music only sets the player active and loads nothing; music with an empty folder path is
     * ignored. The playlist changes, and message 2 is sent, only when the music differs, but saved
     * progress is always reset to 0 before SetMusicTask is queued.
     */
    public final void play(Music music, TaskDispatchRunnable task) {
        if (music == null) {
            player.active = true;
        } else {
            if (TextUtils.isEmpty(music.folderPath)) return;
            
            MainHandler.cancelPlayNext();
            if (!MusicUtil.isSameMusic(playlist.getMusic(), music)) {
                playlist.setMusic(music);
                int artistId = music.artistId;
                handler.obtainMessage(2, 0, artistId).sendToTarget();
            }
            saveProgress(0);
            executor.execute(new SetMusicTask(this, music, task));
        }
    }

    /**
     * Checked in order: a stored playlist position other than -1, then the player's live position
     * if the playlist is not loaded and that position is at least 1000, else 0. Stored -1, not
     * loaded, player at 750 gives 0; at 4200 it gives 4200.
     */
    public final int getProgress() {
        synchronized (playlist.lock) {
            int i = playlist.position;
            if (i != -1) {
                return i;
            }
        }
        
        if (!playlist.isLoaded()) {
            int position = player.getPosition();
            // positions under one second count as the start
            if (position >= 1000) {
                return position;
            }
        }
        return 0;
    }

    public final void notifyComplete(int error, Music music) {
        boolean debug = Logger.inCompany;
        
        // Completions for music no longer in the playlist are dropped. A match posts message 2
        // with the artist id in both arguments, then message 3 carrying a snapshot of the player
        // and fader flags as they are now.
        if (AppUtils.objectEquals(music, playlist.getMusic())) {
            int artistId = music.artistId;
            handler.obtainMessage(2, artistId, artistId).sendToTarget();
            
            CompleteInfo completeInfo = new CompleteInfo();
            completeInfo.playingWhenComplete = player.stopRequested;
            completeInfo.error = error;
            completeInfo.music = music;
            completeInfo.fadeEnabled = fader.volumeFadeEnabled;
            completeInfo.stopped = player.active;
            handler.obtainMessage(3, completeInfo).sendToTarget();
        }
    }

    public final void notifyMusicChanged(Music music) {
        // Message 4 is posted only after any current holder of the playlist lock releases it, and
        // the loaded flag is cleared after posting.
        if (AppUtils.objectEquals(music, playlist.getMusic())) {
            // waits until the lock is free
            synchronized (this.playlist.lock) {
            }
            this.handler.obtainMessage(4, music).sendToTarget();
            this.playlist.clearLoaded();
        }
    }

    /**
     * True sends message 1 only if play() succeeds; false pauses, saves the current position and
     * always sends message 1, as does any exception. The finally block releases the lock and
     * clears the stored playlist position in every case.
     */
    public final void setPaused(boolean playing) {
        try {
            stateLock.lock();
            if (playing) {
                if (player.play()) {
                    handler.sendEmptyMessage(1);
                }
            } else {
                player.pause();
                saveProgress(player.getPosition());
                handler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(1);
            boolean debug = Logger.inCompany;
        } finally {
            stateLock.unlock();
            playlist.clearPosition();
        }
    }

    public final void setVolume(float volume) {
        boolean debug = Logger.inCompany;
        
        // The same VolumeParams object is updated and passed to the player on every call.
        volumeAttr.volume = volume;
        player.updateVolume(volumeAttr);
    }

    public final void saveProgress(int progress) {
        Music music = playlist.getMusic();
        
        if (music != null) {
            // Saved as the music id, an ampersand and the progress, so id 42 at 0 gives "42&0";
            // nothing is saved when the playlist has no music.
            Preferences.getInstance().putString("preference_music_progress", music.id + "&" + progress);
        }
    }

    /**
     * Music must be non-null, since its fields are read directly.
     */
    public final void startPlayback(int type, Music music) {
        MainHandler.cancelPlayNext();
        boolean isNewMusic = !MusicUtil.isSameMusic(playlist.getMusic(), music);
        
        if (isNewMusic) {
            playlist.setMusic(music);
            int artistId = music.artistId;
            handler.obtainMessage(2, 0, artistId).sendToTarget();
        }
        
        boolean isEmpty = TextUtils.isEmpty(music.folderPath);
        
        // An empty folder path still switches the playlist, but it clears the stored position,
        // resets stopRequested and queues ControlTask code 4 instead of playing.
        if (isEmpty) {
            boolean debug = Logger.inCompany;
            playlist.clearPosition();
            player.stopRequested = false;
            executor.execute(new ControlTask(this, 4));
            return;
        }
        
        saveProgress(0);
        // The task gets the caller's type and whether the music changed, so it can tell a fresh
        // start from a replay of the same music.
        executor.execute(new PlayMusicTask(this, type, isNewMusic, music));
    }
}
