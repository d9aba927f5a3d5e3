/*
 * Runs three kinds of player work queued on the controller's executor. Kind 0 passes a Checker to
 * updateVolume without taking the lock. Kind 1 prepares the given track as the next one under
 * stateLock. Any other kind pauses, stores the position and posts an ExitTask under the same lock.
 * The payload's type must match the kind.
 */
package app.playback2;

import app.player3.ExitTask;
import app.util.Checker;
import app.util.Logger;

import com.prisario.music.entity.Music;

import music.player.PriorityTask;

/**
 * 音乐播放任务类，用于处理与音乐播放相关的异步操作。
 * 通过不同的 `kind` 值来区分不同类型的播放任务，
 * 具体包括更新音量、准备下一首音乐、暂停播放等操作。
 */
public final class PlaybackTask extends PriorityTask {
    // 任务类型标识，用于区分不同的播放操作
    public final int kind;
    // 音乐播放控制器，用于执行实际的播放操作
    public final PlayerController service;
    // 与任务相关的负载对象，可根据不同的 kind 进行不同的解释
    public final Object payload;

    /**
     * PlaybackTask 构造函数，用于创建具有指定 kind 和 service 的任务。
     *
     * @param service 音乐播放控制器实例
     * @param payload 与任务相关的负载对象
     * @param kind    任务类型标识
     */
    public PlaybackTask(PlayerController service, Object payload, int kind) {
        super(-1, null);  // 调用 PriorityTask 的构造方法，设置任务优先级
        this.kind = kind;
        this.service = service;
        this.payload = payload;
    }

    /**
     * 任务执行方法，根据 kind 的值执行相应的播放操作。
     */
    @Override
    public final void onExecute() {
        // 获取负载对象
        Object object = this.payload;

        switch (kind) {
            case 0: {
                // 更新音量操作
                service.player.updateVolume((Checker) object);
                break;
            }
            case 1: {
                // 准备下一首音乐操作
                try {
                    PlayerController.stateLock.lock();
                    // Queued by PlayerHandler's progress message near the end of a track when
                    // gapless playback is on; an exception here, including a payload that is not a
                    // Music, is caught and goes no further.
                    service.player.prepareNext((Music) object);
                } catch (Exception exception) {
                    if (Logger.inCompany) {
                    }
                } finally {
                    PlayerController.stateLock.unlock();
                }
                break;
            }
            default: {
                // 暂停播放操作
                try {
                    PlayerController.stateLock.lock();
                    // Message 1 is sent only when pause returns true. If anything in this block
                    // throws, the ExitTask is never posted and only message 1 goes out.
                    if (service.player.pause()) {
                        service.handler.sendEmptyMessage(1);
                    }
                    // 保存播放进度
                    service.saveProgress(service.player.getPosition());
                    // 执行退出任务
                    service.handler.post((ExitTask) object);
                } catch (Exception exception) {
                    service.handler.sendEmptyMessage(1);
                    if (Logger.inCompany) {
                    }
                } finally {
                    PlayerController.stateLock.unlock();
                }
            }
        }
    }

    /**
     * 创建 kind 为 2 的任务，执行完成后运行给定的退出任务。
     *
     * @param service  音乐播放控制器实例
     * @param exitTask 退出任务
     */
    public PlaybackTask(PlayerController service, ExitTask exitTask) {
        // Uses priority 48 rather than the -1 of the general constructor.
        super(48, null);
        this.kind = 2;
        this.service = service;
        this.payload = exitTask;
    }
}
