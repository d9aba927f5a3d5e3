/*
 * Queued player command whose kind selects the work: kind 0 reapplies the volume, 1 toggles the
 * fade, 2 and 3 run a fade, and any larger kind resets the player. Kind 0 loads ReplayGain data
 * only while none is held for the track, then sets the stream volume. The reset runs under
 * stateLock and then posts message 1, so PlayerHandler re-reads the play state.
 */
package app.playback2;

import app.util.Logger;

import music.player.PriorityTask;
import replaygain.ReplayGain;
import app.volume.Fader;

public final class ControlTask extends PriorityTask {
    public final int kind;
    public final PlayerController service;

    public ControlTask(PlayerController service, int kind) {
        // Priority follows kind: 3 gets 48, 4 gets 64, and every other kind gets -1.
        super(kind == 3 ? 48 : kind == 4 ? 64 : -1, null);
        this.kind = kind;
        this.service = service;
    }

    /**
     * Fixed priority 32 whatever the kind; the boolean only selects this overload.
     */
    public ControlTask(PlayerController service, int kind, boolean unused) {
        super(32, null);
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final void onExecute() {
        switch (kind) {
            case 0: {
                // 获取音乐播放器实例
                MusicPlayer player = service.player;
                // 获取音量淡入淡出器
                Fader fader = player.volumeFader;

                // 检查播放器是否处于就绪状态
                if (player.isPrepared()) {
                    // 检查 ReplayGain 是否启用且当前 ReplayGain 信息为空
                    if (fader.replayGainMode != 0 && fader.replayGain == null) {
                        // 读取 ReplayGain 信息
                        ReplayGain replayGain = com.bumptech.glide.StaticHelpers.readReplayGain(player.currentMusic.folderPath);
                        if (Logger.inCompany) {
                        }
                        // 更新 ReplayGain 信息
                        fader.replayGain = replayGain;
                        // 应用 ReplayGain 设置
                        fader.applyReplayGain();
                    }
                    // 应用音量
                    player.currentStream.setVolume(fader.getVolume());
                }
                break;
            }
            case 1: {
                // 切换淡入淡出效果
                PlayerController.toggleFade(service);
                break;
            }
            case 2: {
                // 淡入
                service.fader.fade(true);
                break;
            }
            case 3: {
                // 淡出
                service.fader.fade(false);
                break;
            }
            default: {
                try {
                    // The message is sent in finally, so the handler re-syncs even when reset
                    // throws. Message 1 carries no Boolean, so PlayerHandler falls back to the
                    // player's current stopRequested value.
                    try {
                        // 获取状态锁
                        PlayerController.stateLock.lock();
                        // 重置音乐播放器
                        service.player.reset();
                    } catch (Exception exception) {
                        if (Logger.inCompany) {
                        }
                    }
                } finally {
                    // 释放状态锁
                    PlayerController.stateLock.unlock();
                    // 发送空消息到处理器
                    service.handler.sendEmptyMessage(1);
                }
            }
        }
    }
}
