/*
 * Starts or resumes one track under stateLock, choosing between reusing the loaded stream and a
 * full reload. The mode bits steer it: 4 forces the reload, 8 sets state 3 instead of calling
 * startPlayback, 1 and 2 decide how either path ends, and 16 suppresses the closing state message.
 * Each run ends by toggling the fade, calling fade(true), or posting message 1 (unless bit 16 is
 * set) for PlayerHandler.
 */
package app.playback2;

import app.fade.VolumeFadeTask;
import app.fade.VolumeFader;
import app.util.AppUtils;
import app.util.Logger;

import com.prisario.music.entity.Music;

import music.player.PriorityTask;

public final class PlayMusicTask extends PriorityTask {
    public final Music music;
    public final int mode;
    public final PlayerController service;
    public final boolean resume;

    public PlayMusicTask(PlayerController service, int mode, boolean resume, Music music) {
        super(64, null);
        this.service = service;
        this.mode = mode;
        this.resume = resume;
        this.music = music;
    }

    @Override
    public final void onExecute() {
        boolean fadeCompleteCondition = false;

        int mode = this.mode;
        PlayerController service = this.service;

        // 从mode中提取几个标志
        boolean stopRequestedFlag = AppUtils.hasFlag(mode, 4);
        boolean flagFlag = AppUtils.hasFlag(mode, 1);
        boolean flag8 = AppUtils.hasFlag(mode, 8);
        boolean flag2 = AppUtils.hasFlag(mode, 2);

        try {
            boolean fadeRequired = false;
            PlayerController.stateLock.lock();
            MusicPlayer player = service.player;
            // fadeCompleteCondition is still false here, so the player is always marked inactive
            // before either path runs.
            player.active = fadeCompleteCondition;

            int currentState;
            synchronized (player.lock) {
                currentState = player.state;
            }

            Music musicInstance = music;

            boolean resumeCondition = resume;

            // Reuse path, taken only in state 2 with neither bit 4 nor resume set. Mode 2 with the
            // stream playing leads to fade(true). Mode 2 while not playing, or mode 1, leads to a
            // fade toggle. Without bits 1 and 2, fade(true) runs.
            if (!stopRequestedFlag && !resumeCondition && currentState == 2) {
                if (musicInstance.equals(service.playlist.getMusic())) {
                    service.playlist.clearLoaded();
                }

                if (flag2) {
                    boolean isCurrentlyPlaying = service.player.isPlaying();
                    fadeCompleteCondition = !isCurrentlyPlaying;
                    fadeRequired = isCurrentlyPlaying;
                } else if (flagFlag) {
                    fadeRequired = false;
                    fadeCompleteCondition = true;
                } else {
                    fadeRequired = true;
                }

                service.player.stopRequested = fadeCompleteCondition;
            } else {
                // Reload path: any running fade is cancelled and the volume is set back to 1.0
                // before the player is reset and given the new track.
                VolumeFader fadeObj = service.fader;
                if (fadeObj.fadeState != 0) {
                    VolumeFadeTask fadeRunnable = fadeObj.fadeTask;
                    fadeObj.handler.removeCallbacks(fadeRunnable);

                    fadeObj.volume.setVolume(1.0f);

                    fadeObj.fadeState = 0;
                }

                MusicPlayer player2 = service.player;
                player2.stopRequested = flagFlag || flag2;

                if (Logger.inCompany) {
                }

                player2.reset();
                player2.currentMusic = musicInstance;

                if (flag8) {
                    player2.state = 3;
                } else {
                    player2.startPlayback();
                }

                int currentState2 = service.player.getState();
                boolean shouldToggleFade = false;
                // After a reload, the fade is toggled only when the player reached state 2 and bit
                // 1 or 2 is set. For example, mode 9 (bits 1 and 8) sets state 3, so it ends with
                // message 1 unless bit 16 is also set.
                if (!flag8 && currentState2 == 2) {
                    shouldToggleFade = (flagFlag || flag2);
                }

                fadeCompleteCondition = shouldToggleFade;
                fadeRequired = false;
            }

            if (fadeCompleteCondition) {
                PlayerController.toggleFade(service);
            } else if (fadeRequired) {
                service.fader.fade(true);
            } else if (!AppUtils.hasFlag(mode, 16)) {
                service.handler.sendEmptyMessage(1);
            }

        } catch (Exception exception) {
            if (Logger.inCompany) {
            }
            // Any failure still posts message 1, and the lock is released in finally either way.
            service.handler.sendEmptyMessage(1);
        } finally {
            PlayerController.stateLock.unlock();
        }
    }
}
