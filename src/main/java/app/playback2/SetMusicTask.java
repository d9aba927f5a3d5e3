/*
 * Switches the player to a new track through crossfadeTo at priority 64, then runs an optional
 * callback. Before the switch, under stateLock, the player gets stopRequested true and active
 * false. A later message 1 without a Boolean therefore turns progress updates on.
 */
package app.playback2;

import app.task.TaskDispatchRunnable;
import app.util.Logger;

import com.prisario.music.entity.Music;

import music.player.PriorityTask;

public final class SetMusicTask extends PriorityTask {
    public final Music music;
    public final PlayerController service;
    public final TaskDispatchRunnable callback;

    public SetMusicTask(PlayerController service, Music music, TaskDispatchRunnable callback) {
        super(64, null);
        this.service = service;
        this.music = music;
        this.callback = callback;
    }

    /**
     * The callback runs after stateLock is released, and also when crossfadeTo throws.
     */
    @Override
    public final void onExecute() {
        try {
            // 锁定状态锁对象
            PlayerController.stateLock.lock();

            // 获取音乐播放器对象
            MusicPlayer player = service.player;

            // 设置停止请求标志为true
            player.stopRequested = true;

            // 设置播放器活动状态为false
            player.active = false;

            // 更改音乐播放器的音乐
            player.crossfadeTo(this.music);
        } catch (Exception exception) {
            // 处理异常
            if (Logger.inCompany) {
            }
        } finally {
            // 解锁状态锁对象
            PlayerController.stateLock.unlock();
        }

        // 获取回调对象
        TaskDispatchRunnable callback = this.callback;
        // A null callback is allowed and simply skipped.
        if (callback != null) {
            // 执行回调
            callback.run();
        }
    }
}
